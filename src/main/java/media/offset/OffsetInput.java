/*
 * Presents an ExtractorInput as if its data began offset bytes in, so an extractor sees positions
 * relative to that later start point. Only position queries and retry requests are translated;
 * reads, peeks and skips are delegated unchanged. The wrapped input's real position and this
 * view's position therefore always differ by exactly offset.
 */
package media.offset;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Wraps input and subtracts offset from the values returned by getPeekPosition, getLength and
 * getPosition, and adds it to a retry position. All reads and skips
 * pass straight through.
 */
public final class OffsetInput implements ExtractorInput 
{
	/**
	 * The wrapped input, which owns the underlying data.
	 */
	public final ExtractorInput input;
	/**
	 * Absolute byte position of this view's zero.
	 */
	public final long offset;

	public OffsetInput(ExtractorInput input, long offset) 
	{
		this.input = input;
		// With offset above input.getPosition(), getPosition() below would be negative. For example, input.getPosition() = 100
		// and offset = 40 gives 60.
		Assertions.checkArgument(input.getPosition() >= offset);

		this.offset = offset;
	}

	@Override
	public long getPeekPosition() 
	{
		// With the wrapped peek position at 150 and offset 40, this returns 110.
		return input.getPeekPosition() - offset;
	}

	@Override
	public long getLength() 
	{
		return input.getLength() - offset;
	}

	@Override
	public long getPosition() 
	{
		return input.getPosition() - offset;
	}

	@Override
	public int read(byte[] target, int offset, int length) throws IOException 
	{
		// Here offset is the parameter, an index into target, not the field; the same shadowing
		// holds in every read and peek method below.
		return input.read(target, offset, length);
	}

	@Override
	public void resetPeekPosition() 
	{
		input.resetPeekPosition();
	}

	@Override
	public void skipFully(int length) throws IOException 
	{
		input.skipFully(length);
	}

	@Override
	public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException 
	{
		return input.readFully(target, offset, length, allowEndOfInput);
	}

	@Override
	public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException 
	{
		return input.peekFully(target, offset, length, allowEndOfInput);
	}

	@Override
	public int peek(byte[] target, int offset, int length) throws IOException 
	{
		return input.peek(target, offset, length);
	}

	@Override
	public void peekFully(byte[] target, int offset, int length) throws IOException 
	{
		input.peekFully(target, offset, length);
	}

	@Override
	public int skip(int length) throws IOException 
	{
		return input.skip(length);
	}

	@Override
	public void readFully(byte[] target, int offset, int length) throws IOException 
	{
		input.readFully(target, offset, length);
	}

	@Override
	public void advancePeekPosition(int length) throws IOException 
	{
		input.advancePeekPosition(length);
	}

	@Override
	public boolean skipFully(int length, boolean allowEndOfInput) throws IOException 
	{
		return input.skipFully(length, allowEndOfInput);
	}

	@Override
	public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException 
	{
		return input.advancePeekPosition(length, allowEndOfInput);
	}

	@Override
	public <E extends Throwable> void setRetryPosition(long position, E e) throws E 
	{
		// Inverse of getPosition: a relative 60 with offset 40 becomes the absolute 100 that the
		// wrapped input understands.
		input.setRetryPosition(position + offset, e);
	}
}
