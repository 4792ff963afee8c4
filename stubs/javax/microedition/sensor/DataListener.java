// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

public interface DataListener
{
	void dataReceived(SensorConnection connection, Data[] data, boolean isDataLost);
}
