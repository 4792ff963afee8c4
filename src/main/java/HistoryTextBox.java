/*
 * Paged text editor over a TextBox, with a shared history of copied entries. The full text lives
 * in a StringBuffer, and the platform field shows only the current page: pageSize characters
 * starting at (currentPage - 1) * pageSize. commitPage copies field edits back over that slice and
 * refreshDisplay shows the slice again, so code that reads or edits the full text commits first.
 * Selection state, the last entry, the history vector and the saved text are static and shared by
 * every instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class HistoryTextBox extends TextBox
{
	// Латинские соответствия русских букв (в порядке строки russian в transliterate)
	private static final String[] latinEquivalents = Utils.unpackStrings("", 33, (char)0);

	/**
	 * Static, so a selection started in one box shows through isSelecting() for every box.
	 */
	private static boolean selecting;
    
	public static String lastEntry = "";
	public static Vector history;
	    
	private static String savedText = "";
    	
	public static int lastMaxSize;
	
	/**
	 * Full-text length at the last refresh or native insert; startSelection compares it with
	 * computeLength() to detect field edits not yet committed.
	 */
	private static int textLength;

	private String title;
	private final String originalTitle;
	
	/**
	 * Full length when the selection started; pasteSelection needs the same length to accept the
	 * end point.
	 */
	private static int markedTextLength;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * One-shot caret value consumed by getCaretPosition(); -1 means nothing is pending.
	 */
	private int pendingCaret = -1;
	
	private StringBuffer text;

	private int maxSize; 
	private final int pageSize; 
	private int pageCount;
	private int currentPage;

	public int pageOffset;
	public boolean modified;
	
	public final void setTitle(String s)
	{
		// With hidden titles the text is kept only in the title field, not passed to the platform,
		// and is shown as a ticker when titleTicker is set.
		if (Utils.hideTitles) 
		{
			this.title = s;
            	
			if (Utils.titleTicker) 
			{
				setTicker(new Ticker(Utils.prepareText(this.title)));
			}
		}
		else
		{
			super.setTitle(s);
		}
	}
    	
	// Для номеров телефонов отрезает всё, кроме "[ -+()0-9]" 
	public final String getDigitsText()
	{
		commitPage();
        	
		String s = text.toString();
        	
		if (!Utils.isEmpty(s) && TextField.PHONENUMBER == getConstraints())
		{
			StringBuffer buf = new StringBuffer(s);
            		
			// i advances only past kept characters, because deleteCharAt shifts the next character
			// into position i; "+7 (12) x-3" becomes "+7 (12) -3".
			for (int i = 0; i < buf.length(); ) 
			{
				char ch = buf.charAt(i);
                		
				if (Character.isDigit(ch)
				  || ch == '(' || ch == ')'
				  || ch == '-' || ch == '+' || ch == ' ')
				{
					i++;
				}
				else
				{
					buf.deleteCharAt(i);
				}
			}

			s = new String(buf);
		}
        	
		return s;
	}
    	
	public final String getTitle()
	{
		return Utils.hideTitles ? title : super.getTitle();
	}
    	
	public final String getOriginalTitle() 
	{
		return originalTitle;
	}

	public final void setString(String s) 
	{
		// Routed through setContent, so the string becomes the whole text and the field shows only
		// the current page of it.
		setContent(s);
	}
    	
	public final void setContent(String s) 
	{
		// currentPage is left unchanged, so the new text is shown at the page already selected.
		text = new StringBuffer(s);

		textLength = text.length();

		refreshDisplay();
	}

	public final void saveText()
	{
		// Only the field is emptied; the full text keeps its content until the next commitPage
		// copies the empty field over the current page's slice.
		super.setString("");
	}
    	
	public final char[] getChars()
	{
		commitPage();
        	
		char[] ch = new char[text.length()];
        	
		text.getChars(0, text.length(), ch, 0);
        	
		return ch;
	}
    	
	public final String getFullText()
	{
		return text.toString();
	}
    	
	public final int getPageCount()
	{
		return pageCount;
	}
    	
	public final int getCurrentPage()
	{
		return currentPage;
	}
    	
	// При отказе платформы пробуем вдвое меньший размер
	public final int setMaxSize(int size) 
	{
		// Any refusal retries with half the size, e.g. 4096 and then 2048, and maxSize keeps the
		// value the platform finally accepts.
		try
		{
			return maxSize = super.setMaxSize(size);
		}
		catch (Exception ex)
		{
			return maxSize = setMaxSize(size >> 1);
		}
	}
    	
	public final int getMaxSize()
	{
		return maxSize;
	}
    	
	public static boolean isSelecting()
	{
		return selecting;
	}
    	
	// Запоминает текущую позицию курсора для следующего вызова getCaretPosition()
	public final void rememberCaret()
	{
		// Cleared first, so the call below reads the platform caret instead of returning an older
		// pending value.
		pendingCaret = -1;
		pendingCaret = getCaretPosition();
	}
    	
	public final int getCaretPosition() 
	{
		int tmp = pendingCaret;
        	
		pendingCaret = -1;
        
		return tmp != -1 ? tmp : super.getCaretPosition();
	}

	public final int getAbsoluteCaret()
	{
		// Page-relative caret plus page start: caret 5 on page 3 with pageSize 100 gives 205.
		return getCaretPosition() + pageOffsetFor(true);
	}

	public final void nextPage()
	{
		commitPage();
        
		updatePageCount();
        
		// On the last page a new, empty page is added: 250 characters with pageSize 100 give 3
		// pages, and nextPage from page 3 opens page 4.
		if (currentPage == pageCount)
		{
			++pageCount;
		}
        	
		++currentPage;
        	
		refreshDisplay();
	}

	public final void previousPage()
	{
		if (1 != currentPage)
		{
			commitPage();
			updatePageCount();
			--currentPage;
			refreshDisplay();
		}
	}

	public final void setPage(int n)
	{
		commitPage();
		updatePageCount();
        
		if (n <= 0) 
		{
			n = 1;
		}
        	
		if (n > pageCount) 
		{
			n = pageCount;
		}
        	
		currentPage = n;
        	
		refreshDisplay();
	}

	private int updatePageCount()
	{
		// There is at least one page, and a length that is an exact multiple gives an extra empty
		// page: 200 with pageSize 100 gives 3. A pageSize of 0 leaves the count unchanged.
		return (pageSize > 0) ? (pageCount = text.length() / pageSize + 1) : pageCount;
	}

	// Переносит содержимое поля обратно в полный текст текущей страницы
	private void commitPage()
	{
		// Both ends are clamped to the text length, so for a page past the end the field content
		// is appended rather than failing.
		int start = Utils.min(pageOffsetFor(true), text.length());
		int end   = Utils.min(start + pageSize, text.length());

		replaceSegment(text, start, end);
	}
	
	// Показывает в поле текущую страницу полного текста
	private void refreshDisplay()
	{
		int start = pageOffsetFor(true);
        
		// During construction currentPage is still 0, which gives a negative offset such as -100
		// for pageSize 100; the page is then read from position 0.
		if (0 > start) 
		{
			start = 0;
		}
        	
		start          = Utils.min(start, text.length());
		int pageEnd    = Utils.min(start + pageSize, text.length());
        
		super.setString("");

		try
		{
			// If the slice cannot be shown, the field is left empty.
			super.setString(text.toString().substring(start, pageEnd));
		}
		catch (Exception ex)
		{
			super.setString("");
		}
        
		Utils.updateTextBox(this);
        	
		// Snapshot that startSelection uses to tell whether the field holds uncommitted edits.
		textLength = text.length();
	}

	public final void refreshPage()
	{
		commitPage();
		updatePageCount();
		refreshDisplay();
	}

	public final void startSelection()
	{
		clearSelection();
        
		// Equal lengths mean no edits since the last refresh, so full-text positions are still
		// valid; otherwise the page is resynced and no selection starts.
		if (textLength == computeLength())
		{
			selectionStart = getCaretPosition() + pageOffsetFor(true);
            
			selecting = true;
            
			markedTextLength = textLength;
		}
		else
		{
			refreshPage();
		}
	}

	// Длина полного текста с учётом текущего содержимого поля
	private int computeLength()
	{
		// Works on a copy, so the check does not change the full text.
		StringBuffer sb   = new StringBuffer(text.toString());
		int          from = Utils.min(pageOffsetFor(true), sb.length());
		int          to   = Utils.min(from + pageSize, sb.length());

		replaceSegment(sb, from, to);

		return sb.length();
	}

	private void replaceSegment(StringBuffer sb, int start, int end)
	{
		try			
		{
			// A failing delete or insert is swallowed, and callers get no signal.
			sb.delete(start, end)
			       .insert(start, getString());
		}
		catch (Exception e) { }
	}

	private int pageOffsetFor(boolean atPageStart)
	{
		// false adds the field's current length, which points just after the visible page text:
		// page 2, pageSize 100 and 40 characters in the field give 140.
		return (currentPage - 1) * pageSize + (atPageStart ? 0 : size());
	}

	public final void clearSelection()
	{
		selectionEnd = selectionStart = 0;
		selecting = false; 
	}

	// Завершает выделение: копирует выделенный текст, при cut ещё и удаляет его
	public final void pasteSelection(boolean cut, boolean remember)
	{
		// The end point is accepted only if the full length still equals the length when selection
		// began; otherwise the page is resynced and the selection is dropped.
		if (markedTextLength == computeLength())
		{
			selectionEnd = getCaretPosition() + pageOffsetFor(true);
        	    
			selecting = false;
			
			String source = getDigitsText();
            	
			if (Utils.isNotEmpty(source))
			{
				// min and max let the selection run either way and clamp it to the text: start 30
				// and end 10 copy characters 10 to 29.
				addToHistory(lastEntry = source.substring(Utils.max(Utils.min(selectionStart, selectionEnd), 0),
				                                          Utils.min(Utils.max(selectionStart, selectionEnd), source.length())), remember);

				if (cut)
				{
					if (selectionStart != selectionEnd)
					{
						text.delete(Utils.max(Utils.min(selectionStart, selectionEnd), 0),
						            Utils.min(Utils.max(selectionStart, selectionEnd), text.length()));

						updatePageCount();
						refreshDisplay();
					}
				}
			}
		}
		else
		{
			refreshPage();
		}
        
		clearSelection();
	}

	public final void rememberInput(boolean remember)
	{
		clearSelection();
        
		String string = getDigitsText();
        
		if (Utils.isNotEmpty(string))
		{
			addToHistory(lastEntry = string, remember);
		}
	}

	public static void addToHistory(String string, boolean remember)
	{
		// Entries go to the front, so index 0 is the newest; duplicates are kept.
		if (remember && Utils.isNotEmpty(string))
		{
			if (null == history)
			{
				history = new Vector(1);
			}

			if (history.isEmpty()) 
			{
				history.addElement(string);
			}
			else
			{
				history.insertElementAt(string, 0);
			}

			Utils.onHistoryChanged();
		}
	}

	public static void clearHistory()
	{
		if (history != null)
		{
			history.removeAllElements();
		}
		else
		{
			history = new Vector(0);
		}

		lastEntry = "";
		
		Utils.onHistoryChanged();
	}

	public final void insertLastEntry(boolean atCaret)
	{
		insertText(lastEntry, atCaret);
	}
    
	// Вставляет строку у курсора или в начало текущей страницы
	public final void insertText(String string, boolean atCaret)
	{
		// With atCaret false the position is the end of the visible page text, taken from
		// pageOffsetFor(false).
		int insertPos = (atCaret ? getCaretPosition() : 0) + pageOffsetFor(atCaret);
                
		commitPage();
        
		// A position at or past the end, a negative one, or an empty text leads to an append:
		// insertPos 50 in 50 characters appends.
		if (insertPos >= 0 && text.length() > 0 && insertPos < text.length())
		{
			text.insert(insertPos, string);
		}
		else
		{
			text.append(string);
		}
        
		updatePageCount();
        
		// Если платформа умеет вставлять в поле, вставляем туда, иначе перерисовываем страницу
		if (!Utils.nativeInsert)
		{
			refreshDisplay();
		}
		else
		{
			try 
			{ 
				// The string goes into the field at its page-relative position, capped at the
				// field size.
				super.insert(string, Utils.min(insertPos - pageOffsetFor(true), super.size()));
                
				Utils.updateTextBox(this);
                
				textLength = text.length();

				// Строка уже в поле: в полный текст она попадёт при переносе страницы
				insertPos = Utils.min(insertPos, textLength - string.length());
				// The field now holds the string, so it is taken out of the full text again, and
				// the next commitPage copies it back with the page; the clamp keeps the delete
				// inside the buffer.
				text.delete(insertPos, insertPos + string.length());
			}
			catch (Exception e) 
			{
				// If the field rejects the insert, the page is redrawn from the full text, which
				// already contains the string.
				refreshDisplay();
			}
		}
        
		clearSelection();        
	}

	public static void clearLastEntry()
	{
		lastEntry = "";
	}

	public HistoryTextBox(String title, String text, int maxSize, int pageSize, int constraints, boolean mayHideTitle)
	{
		// With hidden titles the platform field gets no title.
		super(mayHideTitle && Utils.hideTitles ? null : title, "", maxSize, constraints);

		originalTitle = title;
        
		if (mayHideTitle && Utils.hideTitles)
		{
			this.title = title;
			if (Utils.titleTicker)
			{
				setTicker(new Ticker(Utils.prepareText(title)));
			}
		}

		// The platform may accept less than requested; lastMaxSize keeps the accepted value for
		// every box.
		lastMaxSize = setMaxSize(maxSize);
        
		this.pageSize   = pageSize;

		if (history == null) 
		{
			history = new Vector(0);
		}

		// Runs before currentPage is set to 1, so refreshDisplay reads from position 0.
		setContent(Utils.prepareText(text));
        
		pageCount = 1;
		currentPage = 1;
	}
    
	public final void activate()  
	{
		// Acts only while the canvas has a pending edit request, and then sets its state to 1.
		if (App.canvas.editRequest != null && App.canvas.editRequest.pending)
		{
			App.canvas.showTextBox(this);
			App.canvas.editRequest.state = 1;
			App.canvas.refreshScreen();
		}
	}
    
	// Транслитерация: русский текст в латиницу (toLatin) или обратно
	public final void transliterate(boolean toLatin)
	{
		commitPage();
        
		if (text == null || text.length() == 0)
		{
			return;
		}
        
		// 33 letters in the same order as latinEquivalents, so each index pairs a letter with its
		// Latin form.
		String russian = "абвгдезиклмнопрстуфцыьёжйхчшщъэюя";
		String chunk;
        
		if (toLatin)
		{
			int i = 0;
			while (i < text.length())
			{
				char current = text.charAt(i);
				char lower = Utils.toLower(current);
				boolean uppercase = (lower != current);
            
				int index;
        		
				// A Russian letter is replaced by its Latin form, which is upper-cased as a whole
				// when the letter was upper-case, and i skips the inserted text so it is not
				// scanned again.
				if ((index = russian.indexOf(lower)) != -1)
				{
					text.deleteCharAt(i);
                
					chunk = latinEquivalents[index];
                
					text.insert(i, uppercase ? chunk.toUpperCase() : chunk);
                
					i += chunk.length();
				}
				else 
				{
					i++;
				}
			}
		}
		else
		{
			StringBuffer pair = new StringBuffer(0);
            
			for (int i = 0; i < text.length(); ++i)
			{
				int     index     = -1;
				boolean uppercase = false;
				boolean twoChars  = false;
                
				pair.setLength(0);
				pair.append(Utils.toLower(text.charAt(i)));
                    
				if (i < text.length() - 1) 
				{
					pair.append(Utils.toLower(text.charAt(i + 1)));
				}
                
				// There is no break, so when several forms match the lookahead the one latest in
				// the table wins. A two-character form consumes both characters, and case follows
				// the first one.
				for (int k = 0; k < latinEquivalents.length; ++k)
				{
					if (pair.toString().startsWith(latinEquivalents[k])) 
					{
						index = k;
						twoChars = latinEquivalents[k].length() == 2;
                            
						char current = text.charAt(i);
						uppercase = Utils.toLower(current) != current;
					}
				}
                
				if (index != -1) 
				{
					text.deleteCharAt(i);
                
					if (twoChars) 
					{
						text.deleteCharAt(i);
					}
                        
					text.insert(i, uppercase
					               ? Utils.toUpper(russian.charAt(index))
					               : russian.charAt(index));
				}
			}
		}
        
		refreshDisplay();
	}

	public static void setSaved(String saved)
	{
		// Ignored unless keepSavedText is set.
		if (Utils.keepSavedText)
		{
			savedText = saved;
		}
	}
    
	public static void clearSaved() 
	{
		savedText = "";
	}
    
	public final void saveSavedText()
	{
		if (Utils.keepSavedText)
		{
			setSaved(getDigitsText());
		}
	}

	public final void restoreSaved()
	{
		// Replaces the whole text with the saved one and keeps the current page number.
		setContent(savedText);
	}

	public static boolean hasSaved()
	{
		return savedText.length() > 0;
	}
}
