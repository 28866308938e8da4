package media.seek;

import extractor.SeekIndex;
import extractor.SeekPosition;

import util.ArrayMath;
import util.LongList;

public final class IndexSeekMap implements PositionSeeker {
    public final LongList  timestamps;
    public final long firstOffset;
    public  long durationUs;
    public final LongList offsets;


    /**
     * Seeds the index with time 0 at the given position, so every lookup finds a floor entry.
     */
    public IndexSeekMap(long durationUs, long position, long firstOffset) {
        this.durationUs=durationUs;
        this.firstOffset=firstOffset;
        timestamps = new LongList();
        offsets = new LongList();
        timestamps.add(0L);
        offsets.add(position);
    }

    // True when the time lies within 100000 of the last indexed timestamp.
    public final boolean isTimeUsInIndex(long timeUs) {
        LongList timestamps = this.timestamps;
        return timeUs - timestamps.get(timestamps.size - 1) < 100000;
    }

    @Override
    public long getTimeUs(long position) {

        int index = ArrayMath.floorIndex(offsets, position);
        return  timestamps.get(index);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDataEndPosition() {
        return firstOffset;
    }

    @Override
    public SeekIndex.Points getSeekPoints(long timeUs) {
        int index = ArrayMath.floorIndex(timestamps, timeUs);

        long seekTimeUs = timestamps.get(index);
        SeekPosition seekPoint=new SeekPosition(seekTimeUs, offsets.get(index));
        // An exact hit or the last entry returns one point twice. Otherwise the entries on either
        // side bracket the requested time.
        if (seekTimeUs == timeUs || index == timestamps.size - 1) {
            return new SeekIndex.Points(seekPoint, seekPoint);
        } else {
            return new SeekIndex.Points(seekPoint,  new SeekPosition(timestamps.get(index + 1), offsets.get(index + 1)));
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
