/*
 * Wraps another ExtractorOutput. endTracks and track calls pass straight through, but every
 * SeekMap handed in is wrapped first. The wrapper moves its byte positions offset bytes later,
 * while times, duration and seekability stay as the inner map reports them.
 */
package media.offset;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Delegates everything, but shifts the seek points of the supplied SeekMap by offset.
 */
public final class OffsetExtractorOutput implements ExtractorOutput 
{
	/**
	 * This is added to every seek position. A negative value moves positions earlier.
	 */
	public final long offset;
	public final ExtractorOutput delegate;

	public OffsetExtractorOutput(long offset, ExtractorOutput delegate) 
	{
		this.offset = offset;
		this.delegate = delegate;
	}

	@Override
	public void endTracks() 
	{
		delegate.endTracks();
	}

	@Override
	public TrackOutput track(int trackId, int trackType) 
	{
		return delegate.track(trackId, trackType);
	}

	@Override
	public void seekMap(final SeekMap seekMap) 
	{
		// The anonymous map consults seekMap on every call, so it always reflects the wrapped
		// map's current answers.
		delegate.seekMap(new SeekMap() 
		{
			@Override
			public boolean isSeekable() 
			{
				return seekMap.isSeekable();
			}

			@Override
			public long getDurationUs() 
			{
				return seekMap.getDurationUs();
			}

			@Override
			public SeekPoints getSeekPoints(long timeUs) 
			{
				// When first and second are the same point, both are shifted by the same amount,
				// so they stay equal.
				SeekPoints seekPoints = seekMap.getSeekPoints(timeUs);

				// Adds offset to the position of both points and keeps each timeUs. For example,
				// position 500 with offset = 1000 gives 1500.
				return new SeekPoints(
						new SeekPoint(
								seekPoints.first.timeUs,
								seekPoints.first.position + offset
								),
						new SeekPoint(
								seekPoints.second.timeUs,
								seekPoints.second.position + offset
								)
						);
			}
		});
	}
}
