/*
 * Entry point: the first startApp sets four Utils flags, each true only when its descriptor
 * property is exactly "true", then shows a new MainCanvas and creates an AccelerationRangeReader.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Мидлет: точка входа программы
public final class App extends MIDlet
{
	public static MainCanvas canvas;

	protected void startApp()
	{
		// Later startApp calls, such as after pauseApp, keep the existing canvas and settings.
		if (null == canvas)
		{
			// Настройки из дескриптора приложения
			Utils.hideTitles    = "true".equals(getAppProperty("Hide-Titles"));
			Utils.titleTicker   = "true".equals(getAppProperty("Title-Ticker"));
			Utils.nativeInsert  = "true".equals(getAppProperty("Native-Insert"));
			Utils.keepSavedText = "true".equals(getAppProperty("Keep-Saved-Text"));

			canvas = new MainCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);

			new AccelerationRangeReader();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
