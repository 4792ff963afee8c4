// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection
{
	SensorInfo getSensorInfo();

	void setDataListener(DataListener listener, int bufferSize);
}
