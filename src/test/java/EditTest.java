/*
 * Drives editing as a user would: FIRE on the canvas opens App.canvas.box, typing is imitated with
 * setChars on the current page, commands reach commandAction as new Command objects carrying only
 * a label, and the caret is moved by reflection. All tests share the one app started by AppTest,
 * so static state such as HistoryTextBox.history and lastEntry carries over between them, and some
 * expected values are read during the test. Cases cover paging, the selection clipboard, history
 * order, Back with Restore, the descriptor flags and transliteration.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

// Правка текста главного экрана в HistoryTextBox через команды, как их вызывает пользователь
public class EditTest
{
	/**
	 * 1200 characters, three pages at 500 per page.
	 */
	static final String LONG = repeat("0123456789", 120);

	@BeforeClass
	public static void start() throws Exception
	{
		AppTest.start();
	}

	static String repeat(String s, int times)
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < times; ++i)
		{
			buf.append(s);
		}

		return buf.toString();
	}

	static HistoryTextBox fire() throws InterruptedException
	{
		App.canvas.keyPressed(App.canvas.getKeyCode(Canvas.FIRE));
		AppTest.shown(App.canvas.box);
		return App.canvas.box;
	}

	// Открывает поле с заданным текстом главного экрана
	static HistoryTextBox open(String text) throws InterruptedException
	{
		App.canvas.text = text;
		return fire();
	}

	// Пользователь набирает текст в поле у позиции
	static void type(String s, int position)
	{
		String field = App.canvas.box.getString();
		// The position is within the field's own string, the current page, not the full text.
		char[] chars = (field.substring(0, position) + s + field.substring(position)).toCharArray();
		App.canvas.box.setChars(chars, 0, chars.length);
	}

	static void command(String label)
	{
		// Type and priority do not matter: the canvas routes box commands by label alone.
		App.canvas.commandAction(new Command(label, Command.SCREEN, 0), App.canvas.box);
	}

	// Пользователь переставляет курсор
	static void caret(int position) throws Exception
	{
		// The caret is set through reflection with setAccessible, as if the user had moved it.
		Method setCaret = TextBox.class.getDeclaredMethod("setCaretPosition", int.class);
		setCaret.setAccessible(true);
		setCaret.invoke(App.canvas.box, position);
	}

	@Test
	public void editShowsBoxAndOkShowsTextOnCanvas() throws Exception
	{
		HistoryTextBox box = open("first");

		assertTrue(App.canvas.editRequest.pending);
		assertEquals(1, App.canvas.editRequest.state);
		assertEquals("first", box.getString());

		type("+", 0);
		command("OK");

		assertEquals("+first", App.canvas.text);
		assertEquals("+first", HistoryTextBox.history.elementAt(0));
		assertFalse(App.canvas.editRequest.pending);
		AppTest.shown(App.canvas);
	}

	@Test
	public void pagesKeepFullTextAndShowPageInTitle() throws Exception
	{
		HistoryTextBox box = open(LONG);

		command("Next page");
		// Page 2 of 3 shows characters 500 to 999, and the title gets the page suffix.
		assertEquals("Text 2/3", box.getTitle());
		assertEquals(LONG.substring(500, 1000), box.getString());

		type("X", 0);
		command("Previous page");
		assertEquals("Text 1/3", box.getTitle());

		type("Y", 0);
		command("OK");
		// X typed at the start of page 2 lands at full index 500, Y at index 0, and OK joins both
		// pages.
		assertEquals("Y" + LONG.substring(0, 500) + "X" + LONG.substring(500), App.canvas.text);
	}

	@Test
	public void clipboardCopiesPastesAndKeepsHistory() throws Exception
	{
		HistoryTextBox box = open("hello world");

		caret(0);
		command("Mark");
		caret(5);
		command("Copy");
		// Mark at 0 and the caret at 5 select "hello".
		assertEquals("hello", HistoryTextBox.lastEntry);

		command("Paste");
		// The paste goes in at the caret, still 5, giving "hellohello world".
		assertEquals("hellohello world", box.getFullText());

		caret(0);
		command("History");
		AppTest.shown(App.canvas.historyList);
		assertEquals("hello", App.canvas.historyList.getString(0));

		App.canvas.historyList.setSelectedIndex(1, true);
		App.canvas.commandAction(List.SELECT_COMMAND, App.canvas.historyList);
		AppTest.shown(box);
		// Entry 1 goes in at caret 0, remembered before the list was shown.
		assertEquals(HistoryTextBox.history.elementAt(1) + "hellohello world", box.getFullText());
	}

	@Test
	public void historyIsNewestFirstAndClearingEmptiesLastEntry() throws Exception
	{
		open("one two");

		caret(0);
		command("Mark");
		caret(3);
		command("Copy");
		command("Mark");
		caret(7);
		command("Cut");
		// The cut from 3 to 7 becomes element 0 and pushes the earlier copy to element 1.
		assertEquals(" two", HistoryTextBox.history.elementAt(0));
		assertEquals("one", HistoryTextBox.history.elementAt(1));

		command("Clear history");
		assertEquals(0, App.canvas.historyList.size());
		assertEquals("", HistoryTextBox.lastEntry);
	}

	@Test
	public void copyAfterChangeIsRefusedAndPageRefreshed() throws Exception
	{
		HistoryTextBox box = open("hello world");
		String last = HistoryTextBox.lastEntry;

		caret(0);
		command("Mark");
		type("XX", 5);
		command("Copy");

		// Typing after Mark makes Copy leave lastEntry unchanged, while the box keeps the typing.
		assertEquals(last, HistoryTextBox.lastEntry);
		assertEquals("helloXX world", box.getFullText());
	}

	@Test
	public void cutRemovesSelectionAcrossPages() throws Exception
	{
		HistoryTextBox box = open(LONG);

		caret(495);
		command("Mark");
		command("Next page");
		caret(5);
		command("Cut");

		// Mark at 495 on page 1 and caret 5 on page 2 select full indexes 495 to 504, ten
		// characters.
		assertEquals(LONG.substring(495, 505), HistoryTextBox.lastEntry);
		assertEquals(LONG.substring(0, 495) + LONG.substring(505), box.getFullText());

		// Out-of-range pages are clamped: setPage(0) shows page 1, setPage(9) page 3.
		box.setPage(0);
		assertEquals(1, box.getCurrentPage());
		box.setPage(9);
		assertEquals(3, box.getCurrentPage());
	}

	@Test
	public void backKeepsTypedTextForRestore() throws Exception
	{
		HistoryTextBox box = open("kept");

		type("typed ", 0);
		command("Back");
		// Back leaves the canvas text as it was; reopening offers Restore, which brings back the
		// typed text.
		assertEquals("kept", App.canvas.text);
		AppTest.shown(App.canvas);

		fire();
		command("Restore");
		assertEquals("typed kept", App.canvas.box.getFullText());
	}

	@Test
	public void hiddenTitleKeepsPageAndNativeInsertPastesAtCaret() throws Exception
	{
		// The flags are shared statics, so finally resets them for the other tests.
		Utils.hideTitles = Utils.titleTicker = Utils.nativeInsert = true;

		try
		{
			HistoryTextBox box = open(LONG);

			command("Next page");
			assertEquals("Text 2/3", box.getTitle());

			// Вставка идёт в поле у курсора второй страницы
			caret(2);
			command("Mark");
			caret(4);
			command("Copy");
			caret(0);
			command("Paste");
			// "23", copied from indexes 2 and 3 of page 2, is pasted at caret 0 of that page.
			assertTrue(box.getString().startsWith("23"));
			// Полный текст получает поле страницы при переносе, без повторов
			assertEquals(LONG.substring(0, 500) + box.getString() + LONG.substring(1000), box.getDigitsText());
		}
		finally
		{
			Utils.hideTitles = Utils.titleTicker = Utils.nativeInsert = false;
		}
	}

	@Test
	public void toLatinKeepsLatinText() throws Exception
	{
		HistoryTextBox box = open("abc 123");

		command("To Latin");
		assertEquals("abc 123", box.getFullText());
	}

	@Test
	public void phoneNumberKeepsOnlyDialChars() throws Exception
	{
		HistoryTextBox box = new HistoryTextBox("Phone", "+7 (912) abc-34", 100, 50, TextField.PHONENUMBER, false);

		// Letters are dropped from a PHONENUMBER field; digits, plus, brackets, spaces and the
		// hyphen stay.
		assertEquals("+7 (912) -34", box.getDigitsText());
	}
}
