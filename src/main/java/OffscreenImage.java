/*
 * Holds a mutable image of a given size tied to a ScreenKey; getImageFor returns it only for type
 * 1 and an equal key, and null otherwise.
 */
import javax.microedition.lcdui.Image;

public final class OffscreenImage
{
	int width;
	int height;
	public int frameIndex;
	public int[] frameIndices;
	public Image[] frames;
	Image image;
	private ScreenKey key;
	
	public OffscreenImage(ScreenKey key, int width, int height)
	{
		image = Image.createImage(width, height);
		this.width = width;
		this.height = height;
		this.key = key;
	}

	public final Image getImageFor(int type, ScreenKey key)
	{
		return 1 == type 
		       && this.key.equals(key) ? image : null;
	}

	public OffscreenImage(byte marker)
	{
		this();
	}

	private OffscreenImage()
	{
	}
}
