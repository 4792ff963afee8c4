// Экран, для которого нарисовано внеэкранное изображение: размер и ориентация
public final class ScreenKey
{
	private final int width;
	private final int height;
	private final boolean landscape;

	public ScreenKey(int width, int height, boolean landscape)
	{
		this.width = width;
		this.height = height;
		this.landscape = landscape;
	}

	public final boolean equals(Object o)
	{
		if (!(o instanceof ScreenKey))
		{
			return false;
		}

		ScreenKey key = (ScreenKey)o;

		// Keys are equal only when width, height and landscape all match, so 10x20 portrait
		// differs from 10x20 landscape and from 20x10 portrait.
		return width == key.width && height == key.height && landscape == key.landscape;
	}
}
