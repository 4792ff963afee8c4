// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

import org.microemu.cldc.sensor.Connection;

public final class SensorManager
{
	// Единственный датчик заглушки: акселерометр
	public static SensorInfo[] findSensors(String quantity, String contextType)
	{
		return new SensorInfo[] { new Connection() };
	}
}
