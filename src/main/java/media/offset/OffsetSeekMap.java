package media.offset;

import w2.j_2;
import w2.u_2;
import w2.v_2;
import w2.w;

/**
 * Delegates everything, but shifts seek points from the supplied u_2 by offsetUs.
 */
public final class OffsetSeekMap implements j_2 
{
	public final long offsetUs;
	public final j_2 delegate;

	public OffsetSeekMap(long offsetUs, j_2 delegate) 
	{
		this.offsetUs = offsetUs;
		this.delegate = delegate;
	}

	@Override
	public void b() 
	{
		delegate.b();
	}

	@Override
	public w e(int trackId, int trackType) 
	{
		return delegate.e(trackId, trackType);
	}

	@Override
	public void s(final u_2 seekMap) 
	{
		delegate.s(new u_2() 
		{
			@Override
			public boolean d() 
			{
				return seekMap.d();
			}

			@Override
			public long j() 
			{
				return seekMap.j();
			}

			@Override
			public a_2 h(long timeUs) 
			{
				a_2 seekPoints = seekMap.h(timeUs);

				// Adds offsetUs to the b value of both points and keeps each a value. For example,
				// b = 500 with offsetUs = 1000 gives 1500.
				return new u_2.a_2(
						new v_2(
								seekPoints.a.a,
								seekPoints.a.b + offsetUs
								),
						new v_2(
								seekPoints.b.a,
								seekPoints.b.b + offsetUs
								)
						);
			}
		});
	}
}
