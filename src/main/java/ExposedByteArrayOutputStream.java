/*
 * A ByteArrayOutputStream that hands out its internal array and lets callers set the written-byte
 * count directly.
 */
import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream
{
	public ExposedByteArrayOutputStream(int count) 
	{ 
		super(count); 
	}

	public ExposedByteArrayOutputStream() 
	{
		super();
	}

	// Внутренний буфер без копирования
	public final byte[] getBuffer() 
	{
		// Only the first size() bytes are written data. A write that grows the stream swaps in a
		// new array, so a held reference stops tracking it.
		return buf;
	} 

	// Задаёт число записанных байтов
	public final void setCount(int count) 
	{
		this.count = count;
	}
}
