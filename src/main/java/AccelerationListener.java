/*
 * Turns accelerometer callbacks into a portrait/landscape switch on App.canvas. Each callback's
 * first channel is scaled to a signed percent of the range held by the AccelerationRangeReader and
 * averaged into one value. That value goes into a ten-slot ring, and only when the ring wraps is
 * the window averaged, clamped to -100..100 and tested against thresholds. Landscape is entered
 * below -90 and left above -10, so values in between keep the current mode. Callbacks are dropped
 * while the canvas orientation is locked.
 */
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

final class AccelerationListener implements DataListener
{
	private final AccelerationRangeReader reader;
	
	private int   sampleIndex;
	private int   rotation;
	/**
	 * Ring of per-callback averages; sampleIndex is the next slot to write.
	 */
	private int[] recentSamples;
	private int   lastAverage;
	
	AccelerationListener(AccelerationRangeReader reader)
	{
		this.reader = reader;

		sampleIndex = rotation = 0;

		recentSamples = new int[10];
	}
	
	/**
	 * Synchronized, so the ring, its index and rotation are updated by one callback at a time.
	 */
	public final synchronized void dataReceived(SensorConnection connection, Data[] data, boolean isDataLost)
	{	
		if (App.canvas.orientationLocked)
		{ 
			return;
		}

		int[] currentSamples = null;

		int x;

		// Only the first Data element is read; any other channels are ignored.
		int dataType = data[0].getChannelInfo().getDataType();

		if (ChannelInfo.TYPE_DOUBLE == dataType)
		{
			double[] doubleSamples = data[0].getDoubleValues();

			if (null != doubleSamples)
			{
				currentSamples = new int[doubleSamples.length];

				for (int i = 0; i < doubleSamples.length; ++i)
				{
					currentSamples[i] = toPercent(doubleSamples[i]); 
				}	
			}
		}
		else if (ChannelInfo.TYPE_INT == dataType)
		{
			currentSamples = data[0].getIntValues();

			for (int i = 0; i < currentSamples.length; ++i)
			{
				currentSamples[i] = toPercent(currentSamples[i]); 
			}
		}

		if (null == currentSamples)
		{
			return;
		}

		// Среднее по всем значениям текущего отсчёта
		x = 0;
		for (int i = 0; i < currentSamples.length; ++i)
		{
			x += currentSamples[i];
		}

		x /= currentSamples.length;
		
		recentSamples[sampleIndex] = x;
		
		// After slot 9 is written the index wraps to 0, which lets the window decision below run,
		// so it runs once per ten callbacks.
		sampleIndex = (sampleIndex + 1) % recentSamples.length;

		// Решение принимается только после заполнения всего окна отсчётов
		if (sampleIndex > 0)
		{
			return;
		}

		x = 0;
		for (int j = 0; j < recentSamples.length; ++j)
		{
			x += recentSamples[j];
		}
			
		x /= recentSamples.length;
	    
		x = Utils.clamp(x, -100, 100);
        
		// Не перерисовываем, если значение не изменилось
		if (lastAverage == x)
		{
			return;
		}
                
		lastAverage = x;
	    
		// rotation 0 is portrait and 90 is landscape; the gap between -90 and -10 keeps small
		// swings from flipping the screen back and forth.
		if (0 == rotation && x < -90)
		{
			rotation = 90;
			App.canvas.setLandscape(true);
			App.canvas.repaint();
		}
		else if (90 == rotation && x > -10)
		{
			rotation = 0;
			App.canvas.setLandscape(false);
			App.canvas.repaint();
		}
	}

	// Переводит значение датчика в проценты от его диапазона
	private int toPercent(double d)
	{
		// Positive readings scale by maxValue and negative ones by minValue, so both ends map to
		// ±100 with the sign kept: d = -5 with minValue -10 gives -5 * -100 / -10 = -50.
		if (d >= 0) 
		{
			return (int)(d * 100.0D / reader.maxValue);
		}
		else 
		{
			return (int)(d * -100.0D / reader.minValue);
		}
	}
}
