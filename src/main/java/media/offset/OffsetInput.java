package media.offset;

import java.io.IOException;

import w2.i_2;

/**
 * Wraps input and subtracts offset from the values returned by a, m and u. All reads and skips
 * pass straight through.
 */
public final class OffsetInput implements i_2 
{
	public final i_2 input;
	public final long offset;

	public OffsetInput(i_2 input, long offset) 
	{
		this.input = input;
		// With offset above input.u(), u() below would be negative. For example, input.u() = 100
		// and offset = 40 gives 60.
		p4.a_2.c(input.u() >= offset);

		this.offset = offset;
	}

	@Override
	public long a() 
	{
		return input.a() - offset;
	}

	@Override
	public long m() 
	{
		return input.m() - offset;
	}

	@Override
	public long u() 
	{
		return input.u() - offset;
	}

	@Override
	public int b(byte[] target, int offset, int length) throws IOException 
	{
		return input.b(target, offset, length);
	}

	@Override
	public void c() 
	{
		input.c();
	}

	@Override
	public void d(int length) throws IOException 
	{
		input.d(length);
	}

	@Override
	public boolean g(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException 
	{
		// Passes 0 as the start index instead of the caller's offset.
		return input.g(target, 0, length, allowEndOfInput);
	}

	@Override
	public boolean k(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException 
	{
		return input.k(target, offset, length, allowEndOfInput);
	}

	@Override
	public int o(byte[] target, int offset, int length) throws IOException 
	{
		return input.o(target, offset, length);
	}

	@Override
	public void q(byte[] target, int offset, int length) throws IOException 
	{
		input.q(target, offset, length);
	}

	@Override
	public int r() throws IOException 
	{
		return input.r();
	}

	@Override
	public void s(byte[] target, int offset, int length) throws IOException 
	{
		input.s(target, offset, length);
	}

	@Override
	public void t(int length) throws IOException 
	{
		input.t(length);
	}
}
