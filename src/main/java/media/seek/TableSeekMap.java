/*
 * Maps between times and byte positions through two parallel sorted tables with linear
 * interpolation. The array named timesUs is searched with byte positions, and the array named
 * positions is searched with millisecond times.
 */
package media.seek;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

public final class TableSeekMap implements PositionSeeker {

    public final long[] timesUs;

    public final long[] positions;

    public final long durationUs;
    public TableSeekMap(long[] timesUs, long[] positions, long durationUs) {
        this.timesUs = timesUs;
        this.positions = positions;
        // When the duration is unset, the last entry of positions is taken as milliseconds: 180000
        // becomes 180000000 µs.
        this.durationUs = durationUs == C.TIME_UNSET ? Util.msToUs(positions[positions.length - 1]) : durationUs;
    }

    // Linear interpolation between the two table entries around the value.
    public static Pair<Long, Long> interpolate(long value, long[] fromValues, long[] toValues) {
        // With fromValues [0, 1000], toValues [0, 500] and a value of 400, index 0 gives a
        // fraction of 0.4 and the pair (400, 200). A value of 1500 lands on the last index and
        // gives the clamped pair (1000, 500). Equal neighbours use a fraction of 0.
        int index = Util.binarySearchFloor(fromValues, value, true, true);
        long fromFloor = fromValues[index];
        long toFloor = toValues[index];
        int nextIndex = index + 1;
        if (nextIndex == fromValues.length) {
            return Pair.create(Long.valueOf(fromFloor), Long.valueOf(toFloor));
        }
        long fromNext = fromValues[nextIndex];
        long toNext = toValues[nextIndex];

        return Pair.create(Long.valueOf(value), Long.valueOf(toFloor + ((long) ((fromNext == fromFloor ? 0.0d : ((double) value - fromFloor) / ((double) (fromNext - fromFloor))) * ((double) (toNext - toFloor))))));
    }

    @Override
    public long getTimeUs(long position) {
        // The interpolated value comes from positions, so it is in milliseconds and is converted
        // to µs.
        return Util.msToUs(interpolate(position, this.timesUs, this.positions).second);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDataEndPosition() {
        return -1;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        // The time is clamped to [0, durationUs] and converted to ms before the lookup. The seek
        // point's time is the pair's first value converted back to µs, so it snaps to the last
        // table entry when past the end.
        Pair<Long, Long> pair = interpolate(Util.usToMs(Util.constrainValue(timeUs, 0, this.durationUs)), this.positions, this.timesUs);

        SeekPoint seekPoint= new SeekPoint(Util.msToUs(pair.first), pair.second);
        return new SeekPoints(seekPoint,  seekPoint);
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
}
