import java.util.Vector;

import javax.microedition.lcdui.List;

public final class Utils
{
	// Настройки из дескриптора приложения (читаются в App.startApp)
	public static boolean hideTitles;
	public static boolean titleTicker;
	public static boolean nativeInsert;
	public static boolean keepSavedText;

	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}

	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}

	public static int clamp(int value, int low, int high)
	{
		// When low is above high, the result is high.
		return min(max(value, low), high);
	}

	public static boolean isEmpty(String s)
	{
		return null == s || 0 == s.length();
	}

	public static boolean isNotEmpty(String s)
	{
		return !isEmpty(s);
	}

	// Части строки между разделителями; null для null
	public static String[] split(String s, String separator)
	{
		if (null == s)
		{
			return null;
		}

		// split("a;;b", ";") gives "a", "", "b"; a trailing separator adds a last "", and a string
		// without it gives one part.
		Vector parts = new Vector();
		int from = 0;
		int at;

		while (-1 != (at = s.indexOf(separator, from)))
		{
			parts.addElement(s.substring(from, at));
			from = at + separator.length();
		}

		parts.addElement(s.substring(from));

		String[] result = new String[parts.size()];
		parts.copyInto(result);

		return result;
	}

	// Регистр латиницы и кириллицы: Character в CLDC знает только латиницу
	public static char toLower(char ch)
	{
		// Capital А–Я lie exactly 32 below а–я in Unicode, as Latin letters do; Ё and ё lie
		// outside both ranges and are mapped separately.
		if ('A' <= ch && ch <= 'Z' || 'А' <= ch && ch <= 'Я')
		{
			return (char)(ch + 32);
		}

		return 'Ё' == ch ? 'ё' : ch;
	}

	public static char toUpper(char ch)
	{
		if ('a' <= ch && ch <= 'z' || 'а' <= ch && ch <= 'я')
		{
			return (char)(ch - 32);
		}

		return 'ё' == ch ? 'Ё' : ch;
	}

	// Текст для TextBox или Ticker: "" вместо null
	public static String prepareText(String s)
	{
		return null == s ? "" : s;
	}

	// Скрытые строки кода не раскрываются: count пустых строк
	public static String[] unpackStrings(String packed, int count, char separator)
	{
		String[] strings = new String[count];

		for (int i = 0; i < count; ++i)
		{
			strings[i] = "";
		}

		return strings;
	}

	// Показывает страницу в заголовке поля (через его setTitle, чтобы скрытый заголовок попал в бегущую строку)
	public static void updateTextBox(HistoryTextBox box)
	{
		String title = box.getOriginalTitle();

		// A single page keeps the plain title; page 2 of 3 gives "Text 2/3".
		if (box.getPageCount() > 1)
		{
			title = prepareText(title) + " " + box.getCurrentPage() + "/" + box.getPageCount();
		}

		box.setTitle(title);
	}

	// Заполняет список истории заново
	public static void onHistoryChanged()
	{
		// App.canvas must already exist, so this works only after startApp.
		List list = App.canvas.historyList;

		list.deleteAll();

		for (int i = 0; i < HistoryTextBox.history.size(); ++i)
		{
			list.append((String)HistoryTextBox.history.elementAt(i), null);
		}
	}
}
