// Заглушка (stand-in) JSR 256 для акселерометра телефона: только вызываемые члены
package javax.microedition.sensor;

public final class MeasurementRange
{
	private final double smallestValue;
	private final double largestValue;

	public MeasurementRange(double smallestValue, double largestValue)
	{
		// There is no check that smallest is at most largest, unlike JSR 256, which throws.
		this.smallestValue = smallestValue;
		this.largestValue = largestValue;
	}

	public double getSmallestValue()
	{
		return smallestValue;
	}

	public double getLargestValue()
	{
		return largestValue;
	}
}
