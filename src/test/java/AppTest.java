/*
 * Runs the app headless in MicroEmulator and drives the accelerometer by printing readings into a
 * pipe that replaces System.in, which the sensor stub reads line by line. start is synchronized
 * and guarded by sensor, so EditTest can call it too and the emulator starts once per JVM. Helpers
 * poll with short sleeps: shown waits for a screen, await for canvas.landscape to reach a value,
 * and settle checks that it keeps its value after a pause.
 */
import static org.junit.Assert.*;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Программа в MicroEmulator (системный загрузчик классов, чтобы тесты видели App.canvas);
// показания акселерометра идут в заглушку через стандартный ввод
public class AppTest
{
	static PrintStream sensor;

	@BeforeClass
	public static synchronized void start() throws Exception
	{
		if (null == sensor)
		{
			// A 64 KiB pipe lets feed write many readings before the reader drains them.
			PipedInputStream in = new PipedInputStream(1 << 16);
			sensor = new PrintStream(new PipedOutputStream(in), true);
			// System.in must be replaced before the emulator starts the app, as the stub's reader
			// thread reads System.in once the listener is set.
			System.setIn(in);
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "src/main/jad/MANIFEST.MF", "App" });
		}
	}

	// Display.setCurrent показывает экран не сразу
	static void shown(Displayable screen) throws InterruptedException
	{
		// Waits up to about 2 seconds, 100 times 20 ms.
		for (int i = 0; i < 100 && !screen.isShown(); ++i)
		{
			Thread.sleep(20);
		}

		assertTrue(screen.isShown());
	}

	static void feed(double reading, int times)
	{
		for (int i = 0; i < times; ++i)
		{
			sensor.println(reading);
		}
	}

	static void await(boolean landscape) throws InterruptedException
	{
		// Waits up to about 5 seconds, 100 times 50 ms.
		for (int i = 0; i < 100 && landscape != App.canvas.landscape; ++i)
		{
			Thread.sleep(50);
		}

		assertEquals(landscape, App.canvas.landscape);
	}

	// Показания, которые ничего не должны повернуть
	static void settle(boolean landscape) throws InterruptedException
	{
		Thread.sleep(400);
		assertEquals(landscape, App.canvas.landscape);
	}

	@Test
	public void startShowsCanvasWithDescriptorSettings() throws Exception
	{
		shown(App.canvas);
		assertTrue(Utils.keepSavedText);
		assertFalse(Utils.hideTitles);
	}

	@Test
	public void screenTurnsWithAccelerometerUnlessLocked() throws Exception
	{
		// Ten readings of -9.8, about -1 g, turn the screen to landscape.
		feed(-9.8, 10);
		await(true);

		// Альбомный экран рисуется в изображение с переставленными сторонами
		MainCanvas canvas = App.canvas;
		canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
		// In landscape the cached image is as wide as the screen is high.
		assertEquals(canvas.getHeight(), canvas.offscreen.width);

		feed(0, 10);
		await(false);

		// Any canvas command other than Edit or Exit toggles the lock; while locked the same
		// readings leave portrait in place.
		canvas.commandAction(canvas.lockCommand, canvas);
		feed(-9.8, 10);
		settle(false);
		canvas.commandAction(canvas.unlockCommand, canvas);
		assertFalse(canvas.orientationLocked);
	}

	@Test
	public void turnsOnlyOnFullWindowPastThresholds() throws Exception
	{
		feed(-9.8, 9);
		settle(false);
		feed(-9.8, 1);
		await(true);

		// -22% оставляет альбомный экран, 16% возвращает портретный
		feed(-2.0, 10);
		settle(true);
		feed(1.5, 10);
		await(false);

		// -88% не поворачивает портретный
		feed(-8.0, 10);
		settle(false);
	}

	@Test
	public void offscreenImageIsKeptForItsScreenOnly()
	{
		ScreenKey key = new ScreenKey(10, 20, false);
		OffscreenImage offscreen = new OffscreenImage(key, 10, 20);

		assertSame(offscreen.image, offscreen.getImageFor(1, new ScreenKey(10, 20, false)));
		assertNull(offscreen.getImageFor(1, new ScreenKey(10, 20, true)));
		assertNull(offscreen.getImageFor(1, new ScreenKey(20, 10, false)));
		// A first argument other than 1 gives null as well.
		assertNull(offscreen.getImageFor(2, key));
	}
}
