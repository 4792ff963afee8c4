/*
 * Shows the main text and lets the user edit it in a HistoryTextBox. paint draws the text once
 * into an OffscreenImage tied to a ScreenKey of screen size and orientation. It draws again only
 * after refreshScreen drops the image or the key stops matching; in landscape the image has
 * swapped sides and is drawn rotated. FIRE or Edit builds a new box with its commands, and this
 * one listener takes commands from the canvas, the box and the history list, telling box commands
 * apart by label. OK copies the box's full text back, Back calls saveSavedText, and both return
 * through closeTextBox.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

// Главный экран: показывает текст, по FIRE или "Edit" открывает его в HistoryTextBox
public final class MainCanvas extends Canvas implements CommandListener
{
	// Наибольший размер поля и размер страницы
	private static final int MAX_SIZE  = 2000;
	/**
	 * With 500 per page, a 1200-character text shows as three pages of 500, 500 and 200, as
	 * EditTest checks.
	 */
	private static final int PAGE_SIZE = 500;

	// Команды поля ввода, по порядку: OK, Back, затем экранные
	private static final String[] BOX_COMMANDS = { "OK", "Back", "Next page", "Previous page", "Mark", "Copy", "Cut",
	                                               "Paste", "History", "Clear history", "To Latin", "To Cyrillic" };

	/**
	 * Toggled by the Lock and Unlock commands; AppTest shows that while it is true, accelerometer
	 * readings leave the orientation as it is.
	 */
	public boolean orientationLocked;
	/**
	 * pending is set when a box opens, and both fields are reset on return; state is only reset
	 * here, yet EditTest expects 1 while the box is shown.
	 */
	public final EditRequest editRequest = new EditRequest();
	/**
	 * Filled by Utils.onHistoryChanged from HistoryTextBox.history in order, so list index i is
	 * history element i, which the SELECT handling relies on.
	 */
	public final List historyList = new List("History", List.IMPLICIT);

	private final App app;
	private final Display display;

	private final Command editCommand = new Command("Edit", Command.SCREEN, 1);
	private final Command exitCommand = new Command("Exit", Command.EXIT, 3);
	private final Command backCommand = new Command("Back", Command.BACK, 1);

	final Command lockCommand   = new Command("Lock", Command.SCREEN, 2);
	final Command unlockCommand = new Command("Unlock", Command.SCREEN, 2);

	String text = "";
	boolean landscape;
	/**
	 * null means paint must draw the text again.
	 */
	OffscreenImage offscreen;
	/**
	 * The box of the latest edit; box and history-list commands act on it, so they assume an edit
	 * has happened.
	 */
	HistoryTextBox box;

	MainCanvas(App app)
	{
		this.app = app;
		display = Display.getDisplay(app);

		addCommand(editCommand);
		addCommand(lockCommand);
		addCommand(exitCommand);
		setCommandListener(this);

		historyList.addCommand(backCommand);
		historyList.setCommandListener(this);
	}

	/**
	 * Only stores the flag; the turn shows at the next paint, whose ScreenKey then differs from
	 * the cached image's.
	 */
	public final void setLandscape(boolean landscape)
	{
		this.landscape = landscape;
	}

	public final void showTextBox(HistoryTextBox box)
	{
		display.setCurrent(box);
	}

	// Текст изменился: изображение рисуется заново
	public final void refreshScreen()
	{
		// Dropping the image makes paint draw again even when the screen key is unchanged.
		offscreen = null;
		repaint();
	}

	protected final void paint(Graphics g)
	{
		int width  = getWidth();
		int height = getHeight();

		ScreenKey key = new ScreenKey(width, height, landscape);

		// getImageFor(1, key) gives null for another size or orientation, so resizing or turning
		// the screen makes the image again.
		if (null == offscreen || null == offscreen.getImageFor(1, key))
		{
			// В альбомной ориентации рисуем на экране с переставленными сторонами
			offscreen = landscape ? new OffscreenImage(key, height, width) : new OffscreenImage(key, width, height);

			// Text is laid out on the image's own sides, so in landscape lines wrap at the screen
			// height.
			drawText(offscreen.image.getGraphics(), offscreen.width, offscreen.height);
		}

		Image image = offscreen.getImageFor(1, key);

		if (landscape)
		{
			// The image is height by width; TRANS_ROT90 turns it a quarter turn to fill the
			// screen, e.g. a 240x320 screen gets a 320x240 image.
			g.drawRegion(image, 0, 0, height, width, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	// Рисует текст с переносом строк по ширине
	private void drawText(Graphics g, int width, int height)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);

		Font font = g.getFont();
		int  y    = 0;
		int  from = 0;

		// i runs up to text.length() so the last line is drawn; empty text draws one empty line.
		// Example: if three characters fit, "abcdef" breaks at i=3, draws "abc", then draws "def"
		// at the end.
		for (int i = 0; i <= text.length(); ++i)
		{
			boolean end = i == text.length();

			// The end test comes first, so charAt is never called past the text.
			if (end || '\n' == text.charAt(i) || font.substringWidth(text, from, i - from + 1) > width)
			{
				g.drawSubstring(text, from, i - from, 0, y, Graphics.TOP | Graphics.LEFT);
				y += font.getHeight();
				// A newline is skipped and starts no line; a character that overflowed stays and
				// begins the next line.
				from = (!end && '\n' == text.charAt(i)) ? i + 1 : i;
			}
		}
	}

	protected final void keyPressed(int keyCode)
	{
		if (FIRE == getGameAction(keyCode))
		{
			edit();
		}
	}

	// Открывает текст в поле ввода
	private void edit()
	{
		editRequest.pending = true;

		// Every edit builds a new box from the current text; earlier typing returns only through
		// Restore and the shared history.
		box = new HistoryTextBox("Text", text, MAX_SIZE, PAGE_SIZE, TextField.ANY, true);

		for (int i = 0; i < BOX_COMMANDS.length; ++i)
		{
			// Position decides the type: index 0 is OK, 1 is BACK, the rest are SCREEN, and the
			// index serves as priority.
			box.addCommand(new Command(BOX_COMMANDS[i], 0 == i ? Command.OK : 1 == i ? Command.BACK : Command.SCREEN, i));
		}

		// Restore appears only when a saved text exists and takes the next priority after the
		// fixed commands.
		if (HistoryTextBox.hasSaved())
		{
			box.addCommand(new Command("Restore", Command.SCREEN, BOX_COMMANDS.length));
		}

		box.setCommandListener(this);
		box.activate();
	}

	// Возврат из поля ввода на главный экран
	private void closeTextBox()
	{
		editRequest.pending = false;
		editRequest.state = 0;

		display.setCurrent(this);
		// The cached image still shows the old text, so it is dropped and the canvas repainted.
		refreshScreen();
	}

	public final void commandAction(Command c, Displayable d)
	{
		String label = c.getLabel();

		// Box commands are new objects on each edit, so they are recognised by label rather than
		// by identity.
		if (historyList == d)
		{
			// Selecting an entry inserts it into the box; Back or no selection only returns to the
			// box.
			if (List.SELECT_COMMAND == c && -1 != historyList.getSelectedIndex())
			{
				box.insertText((String)HistoryTextBox.history.elementAt(historyList.getSelectedIndex()), true);
			}

			display.setCurrent(box);
		}
		else if (this == d)
		{
			if (editCommand == c)
			{
				edit();
			}
			else if (exitCommand == c)
			{
				app.notifyDestroyed();
			}
			else
			{
				// Any other canvas command is Lock or Unlock: the flag flips and one command
				// replaces the other.
				orientationLocked = !orientationLocked;

				removeCommand(c);
				addCommand(orientationLocked ? unlockCommand : lockCommand);
			}
		}
		else if ("OK".equals(label))
		{
			// EditTest shows OK also puts the text at the head of the history.
			box.rememberInput(true);
			text = box.getFullText();
			closeTextBox();
		}
		else if ("Back".equals(label))
		{
			box.saveSavedText();
			closeTextBox();
		}
		else if ("Restore".equals(label))
		{
			box.restoreSaved();
		}
		else if ("Next page".equals(label))
		{
			box.nextPage();
		}
		else if ("Previous page".equals(label))
		{
			box.previousPage();
		}
		else if ("Mark".equals(label))
		{
			box.startSelection();
		}
		else if (("Copy".equals(label) || "Cut".equals(label)) && HistoryTextBox.isSelecting())
		{
			// Copy and Cut do nothing unless Mark has started a selection.
			box.pasteSelection("Cut".equals(label), true);
		}
		else if ("Paste".equals(label))
		{
			box.insertLastEntry(true);
		}
		else if ("History".equals(label))
		{
			// Курсор запоминается до ухода с поля
			box.rememberCaret();
			display.setCurrent(historyList);
		}
		else if ("Clear history".equals(label))
		{
			HistoryTextBox.clearHistory();
		}
		else if ("To Latin".equals(label) || "To Cyrillic".equals(label))
		{
			// true for To Latin, false for To Cyrillic.
			box.transliterate("To Latin".equals(label));
		}
	}
}
