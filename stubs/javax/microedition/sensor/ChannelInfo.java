// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

public interface ChannelInfo
{
	int TYPE_DOUBLE = 1;
	int TYPE_INT    = 2;

	int getDataType();

	MeasurementRange[] getMeasurementRanges();
}
