/*
 * Holds a total duration in microseconds and a list of segments, each a URL with a byte offset and
 * length.
 */
package media.offset;

import java.util.List;

public final class SegmentIndex 
{
	public final long durationUs;
	public final List<Segment> segments;

	public SegmentIndex(long durationUs, List<Segment> segments) 
	{
		this.durationUs = durationUs;
		this.segments = segments;
	}

	public static final class Segment 
	{
		public final String url;
		public final long lengthBytes;
		public final long offsetBytes;

		/**
		 * Takes offset before length, the reverse of the field declaration order.
		 */
		public Segment(String url, long offsetBytes, long lengthBytes) 
		{
			this.url = url;
			this.offsetBytes = offsetBytes;
			this.lengthBytes = lengthBytes;
		}
	}
}
