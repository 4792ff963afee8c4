/*
 * Finds the accelerometer by opening every sensor and checking its URL for "sensor:acceleration".
 * It stores the first channel's first measurement range in minValue and maxValue and attaches an
 * AccelerationListener, which reads those bounds to scale samples. All of this runs from the
 * constructor.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class AccelerationRangeReader
{
	public long minValue;
	public long maxValue;

	SensorConnection connection;

	public AccelerationRangeReader()
	{
		openAccelerationSensor();
	}

	// Ищет акселерометр, запоминает его диапазон и подписывается на данные
	private void openAccelerationSensor()
	{
		SensorInfo[] allSensors = SensorManager.findSensors(null, null);
		SensorInfo sensorInfo;

		for (int i = 0, c = allSensors.length; i < c; ++i)
		{
			try
			{
				// Each sensor is opened to read its info; an IOException skips that sensor.
				connection = (SensorConnection)Connector.open(allSensors[i].getUrl());

				sensorInfo = connection.getSensorInfo();

				if (-1 != sensorInfo.getUrl().indexOf("sensor:acceleration"))
				{
					MeasurementRange[] ranges = sensorInfo.getChannelInfos()[0].getMeasurementRanges();

					minValue = (long)(ranges[0].getSmallestValue());
					maxValue = (long)(ranges[0].getLargestValue());

					// The matching connection stays open and the loop stops at the first
					// accelerometer; a buffer size of 1 asks for one value per callback.
					connection.setDataListener(new AccelerationListener(this), 1);
					break;
				}
				else
				{
					connection.close();
				}
			}
			catch (IOException ioe) { }
		}
	}
}
