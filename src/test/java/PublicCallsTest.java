/*
 * Checks two classes meant for outside callers. CookieStore keeps cookies per key, merging
 * name=value pairs by name and dropping attributes such as path, Domain, Secure, HttpOnly and
 * Expires. ExposedByteArrayOutputStream hands out its own buffer and lets its count be set. pairs
 * compares cookie strings as sets, so pair order does not matter.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

// Публичные вызовы для внешнего кода: CookieStore и ExposedByteArrayOutputStream
public class PublicCallsTest
{
	static HashSet<String> pairs(String cookie)
	{
		return new HashSet<String>(Arrays.asList(cookie.split("; ")));
	}

	@Test
	public void cookiesMergeUnderKeyWithoutAttributes()
	{
		CookieStore.clear();
		CookieStore.setCookie("site", "a=1; b=2; t=YQ==; path=/; Domain=x.org; Secure; HttpOnly; Expires=Wed");
		assertEquals(pairs("a=1; b=2; t=YQ=="), pairs(CookieStore.getCookie("site")));

		CookieStore.setCookie("site", "b=3; c=4");
		assertEquals(pairs("a=1; b=3; c=4; t=YQ=="), pairs(CookieStore.getCookie("site")));

		// A null key or null value changes nothing, and unknown or null keys read as null.
		CookieStore.setCookie(null, "d=5");
		CookieStore.setCookie("site", null);
		assertEquals(pairs("a=1; b=3; c=4; t=YQ=="), pairs(CookieStore.getCookie("site")));
		assertNull(CookieStore.getCookie("other"));
		assertNull(CookieStore.getCookie(null));

		CookieStore.clear();
		assertNull(CookieStore.getCookie("site"));
	}

	@Test
	public void exposedBufferIsTheStreamsOwnAndCountIsSettable()
	{
		ExposedByteArrayOutputStream out = new ExposedByteArrayOutputStream(8);
		out.write(7);
		out.write(9);

		byte[] buffer = out.getBuffer();
		out.write(11);
		assertSame(buffer, out.getBuffer());
		assertArrayEquals(new byte[] { 7, 9, 11 }, Arrays.copyOf(buffer, 3));

		out.setCount(1);
		assertEquals(1, out.size());
		assertArrayEquals(new byte[] { 7 }, out.toByteArray());
	}
}
