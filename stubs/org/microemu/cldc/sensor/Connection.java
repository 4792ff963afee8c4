// Заглушка (stand-in) акселерометра телефона: схема "sensor:" для Connector.open в MicroEmulator.
// Показания оси x приходят извне: по одному числу (м/с²) в строке стандартного ввода.
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;

import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, SensorConnection, SensorInfo, ChannelInfo, Runnable
{
	public static final String URL = "sensor:acceleration;contextType=device;model=stdin";

	// Диапазон ±1 g
	private static final double G = 9.81;

	private volatile DataListener listener;

	public javax.microedition.io.Connection open(String name)
	{
		return this;
	}

	public SensorInfo getSensorInfo()
	{
		return this;
	}

	public String getUrl()
	{
		return URL;
	}

	public ChannelInfo[] getChannelInfos()
	{
		return new ChannelInfo[] { this };
	}

	public int getDataType()
	{
		return TYPE_DOUBLE;
	}

	public MeasurementRange[] getMeasurementRanges()
	{
		return new MeasurementRange[] { new MeasurementRange(-G, G) };
	}

	// Слушатель получает каждое прочитанное показание
	public void setDataListener(DataListener listener, int bufferSize)
	{
		// bufferSize is ignored and every reading goes to the listener alone, whereas JSR 256
		// gathers bufferSize values per callback; a null listener or a size below 1 is not
		// refused, though the library throws IllegalArgumentException.
		this.listener = listener;

		Thread reader = new Thread(this, "sensor stdin");
		reader.setDaemon(true);
		reader.start();
	}

	public void close()
	{
		listener = null;
	}

	public void run()
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		try
		{
			String line;
			DataListener current;

			while (null != (current = listener) && null != (line = in.readLine()))
			{
				try
				{
					final double[] values = { Double.parseDouble(line.trim()) };

					current.dataReceived(this, new Data[] { new Data()
					{
						public ChannelInfo getChannelInfo()
						{
							return Connection.this;
						}

						public double[] getDoubleValues()
						{
							return values;
						}

						public int[] getIntValues()
						{
							throw new IllegalStateException("double data");
						}
					} }, false);
				}
				catch (NumberFormatException e)
				{
					System.err.println("sensor: not a number: " + line);
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("sensor: " + e);
		}
	}
}
