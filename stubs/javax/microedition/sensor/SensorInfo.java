// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

public interface SensorInfo
{
	String getUrl();

	ChannelInfo[] getChannelInfos();
}
