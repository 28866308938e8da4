/*
 * Keeps parallel lists of timestamps and byte offsets, seeded with time 0 at the starting
 * position, and answers both directions of lookup by binary search. Entries added later must go
 * into both lists together and in increasing order, or the searches give wrong indices.
 */
package media.seek;

import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.LongArray;
import com.google.android.exoplayer2.util.Util;

public final class IndexSeekMap implements PositionSeeker {
    public final LongArray  timestamps;
    public final long dataEndPosition;
    public  long durationUs;
    public final LongArray offsets;


    public IndexSeekMap(long durationUs, long position, long dataEndPosition) {
        this.durationUs=durationUs;
        this.dataEndPosition=dataEndPosition;
        timestamps = new LongArray();
        offsets = new LongArray();
        timestamps.add(0L);
        offsets.add(position);
    }

    // True when the time lies within 100000 of the last indexed timestamp.
    public final boolean isTimeUsInIndex(long timeUs) {
        LongArray timestamps = this.timestamps;
        // For example, with a last timestamp of 5000000, a time of 5050000 gives 50000 and is
        // true. Any time before the last entry gives a negative difference and is also true.
        return timeUs - timestamps.get(timestamps.size() - 1) < 100000;
    }

    @Override
    public long getTimeUs(long position) {

        // Gives the index of the largest offset at or below the position, or 0 when the position
        // lies before every offset. The entry's timestamp is returned as is, with no
        // interpolation.
        int index = Util.binarySearchFloor(offsets, position, true, true);
        return  timestamps.get(index);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDataEndPosition() {
        return dataEndPosition;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        int index = Util.binarySearchFloor(timestamps, timeUs, true, true);

        long seekTimeUs = timestamps.get(index);
        SeekPoint seekPoint=new SeekPoint(seekTimeUs, offsets.get(index));
        // With timestamps [0, 1000000], a time of 400000 finds index 0 and pairs (0, offset 0)
        // with (1000000, offset 1). An exact match or the last entry returns the same point twice.
        if (seekTimeUs == timeUs || index == timestamps.size() - 1) {
            return new SeekPoints(seekPoint, seekPoint);
        } else {
            return new SeekPoints(seekPoint,  new SeekPoint(timestamps.get(index + 1), offsets.get(index + 1)));
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
