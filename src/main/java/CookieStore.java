/*
 * Keeps one merged cookie string per key in a static table shared by all callers. setCookie parses
 * the incoming header and the string already stored into name/value tables and lets the new values
 * win. It then drops the attribute names and joins the rest into one string that replaces the old
 * entry, and getCookie returns that string as stored. The order of pairs in the result follows
 * Hashtable enumeration, not the order of the header.
 */
import java.util.Enumeration;
import java.util.Hashtable;

// Хранит cookie по ключу в виде строки "name1=value1; name2=value2".
// Атрибуты path, Domain, Secure, HttpOnly и Expires отбрасываются.
public final class CookieStore
{
    private static Hashtable cookies = new Hashtable();

    public static void clear() 
    {
        cookies.clear();
    }

    public static String getCookie(String name) 
    {
        if (name != null && cookies.containsKey(name))
        {
            return (String)cookies.get(name);
        }
        else
        {
            return null;
        }
    }

    // Объединяет новые значения из заголовка с уже сохранёнными (новые имеют приоритет)
    public static void setCookie(String name, String header) 
    {
        if (name != null && header != null)
        {
            String cookie = null;
            Hashtable map;

            if ((map = parseCookies(header)) != null)
            {
                Hashtable oldMap;

                // Old pairs only fill in names the new header lacks: stored "a=1; b=2" plus header
                // "b=3; path=/" yields a=1 and b=3, and path is removed below.
                if ((oldMap = parseCookies(getCookie(name))) != null)
                {
                    Enumeration enumeration = oldMap.keys();

                    while (enumeration.hasMoreElements())
                    {
                        Object oldKey = enumeration.nextElement();
                        Object oldVal = oldMap.get(oldKey);

                        if (!map.containsKey(oldKey))
                        {
                            map.put(oldKey, oldVal);
                        }
                    }
                }

                // Attribute names are matched exactly and case-sensitively, so "Path" or "domain"
                // would be kept as ordinary cookies.
                map.remove("path");
                map.remove("Domain");
                map.remove("Secure");
                map.remove("HttpOnly");
                map.remove("Expires");

                StringBuffer joined = new StringBuffer();

                if (map != null)
                {
                    Enumeration enumeration = map.keys();

                    while (enumeration.hasMoreElements())
                    {
                        Object  key = enumeration.nextElement();
                        Object  val = map.get(key);

                        if (key != null && val != null)
                        {
                            if (joined.length() > 0)
                            {
                                joined.append("; ");
                            }
                        
                            joined.append(key).append("=")
                                  .append(val);
                        }
                    }
                }

                cookie = joined.toString();
            }

            // The old entry is replaced even when nothing survives parsing, in which case an empty
            // string is stored.
            if (cookies.containsKey(name))
            {
                cookies.remove(name);
            }

            if (cookie != null)
            {
                cookies.put(name, cookie);
            }
        }
    }

    // Разбирает строку вида "name1=value1; name2=value2; ..."
    private static Hashtable parseCookies(String raw) 
    {
        // A later pair with the same name overwrites an earlier one; pairs with an empty name are
        // skipped.
        Hashtable parsed = new Hashtable();

        String[] pairs = Utils.split(raw, "; ");

        if (pairs != null)
        {
            String[] nameValue;

            for (int i = 0; i < pairs.length; i++)
            {
                nameValue = Utils.split(pairs[i], "=");

                if (nameValue != null)
                {
                    if (Utils.isNotEmpty(nameValue[0]))
                    {
                    	// The value is everything in the pair after the name and the one character
                    	// that follows it, so an '=' inside the value survives: "t=a=b" stores t
                    	// as "a=b". A pair with nothing after the name gets "".
                    	parsed.put(nameValue[0], nameValue.length > 1 ? pairs[i].substring(nameValue[0].length() + 1) : "");
                    }
                }
            }
        }

        return parsed;
    }
}
