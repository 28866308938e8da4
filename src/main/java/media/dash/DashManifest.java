/*
 * Holds a DASH-style manifest, made up of timing fields, protection info and an array of
 * AdaptationSets, each with Formats as representations and segment start times. The timescale
 * constructor turns raw durations into microseconds and passes them to the plain constructor.
 * copy() sorts the stream keys and groups consecutive keys of the same adaptation set into a new
 * set holding just the chosen Formats. All other fields are shared with the source.
 */
package media.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.mp4.TrackEncryptionBox;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A manifest whose fields never change after construction. copy() builds a copy that keeps only the
 * representations picked by the stream keys.
 */
public final class DashManifest implements FilterableManifest<DashManifest> {
    /**
     * Holds microseconds or C.TIME_UNSET; for example, a duration of 90000 at a timescale of 90000
     * is stored as 1000000.
     */
    public final long durationUs;
    public final long timeShiftBufferDepthUs;
    public final int minUpdatePeriod;
    public final boolean dynamic;
    public final ProtectionInfo protection;
    public final int windowCount;
    public final int manifestType;
    public final AdaptationSet[] adaptationSets;

    public static final class AdaptationSet {
        public final String groupId;
        public final String label;
        public final int type;
        public final String language;
        public final long durationUs;
        public final String mimeType;
        public final String codecs;
        public final int width;
        public final int height;
        public final int channels;
        public final int sampleRate;
        public final Format[] representations;
        public final List<Long> segmentTimesUs;
        public final long[] segmentStartsUs;
        public final long totalDurationUs;
        public final int segmentCount;

        public AdaptationSet(
                String groupId,
                String label,
                int type,
                String language,
                long durationUs,
                String mimeType,
                int width,
                int height,
                int channels,
                int sampleRate,
                String codecs,
                Format[] representations,
                List<Long> segmentTimesUs,
                long[] segmentStartsUs,
                long totalDurationUs) {
            this.groupId = groupId;
            this.label = label;
            this.type = type;
            this.language = language;
            this.durationUs = durationUs;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.codecs = codecs;
            this.representations = representations;
            this.segmentTimesUs = segmentTimesUs;
            this.segmentStartsUs = segmentStartsUs;
            this.totalDurationUs = totalDurationUs;
            // segmentCount comes from segmentTimesUs, while the segment methods index
            // segmentStartsUs, so the two must have matching lengths for the index math to line
            // up.
            this.segmentCount = segmentTimesUs.size();
        }

        /**
         * For the last index the full totalDurationUs is returned; any other index gives the gap
         * to the next start, so starts {0, 2000000, 5000000} give 3000000 for index 1.
         */
        public final long getSegmentDurationUs(int i) {
            if (i == segmentCount - 1) {
                return totalDurationUs;
            }
            return segmentStartsUs[i + 1] - segmentStartsUs[i];
        }

        /**
         * Returns the index of the last start at or before timeUs, clamped to 0 for earlier times;
         * with starts {0, 2000000, 5000000}, a time of 3000000 gives 1 and a time of -5 gives 0.
         */
        public final int getSegmentIndex(long timeUs) {
            return Util.binarySearchFloor(segmentStartsUs, timeUs, true, true);
        }

        /**
         * Every field except representations is reused, including the same segmentTimesUs list and
         * segmentStartsUs array.
         */
        public final AdaptationSet withRepresentations(Format[] representations) {
            return new AdaptationSet(
                    groupId,
                    label,
                    type,
                    language,
                    durationUs,
                    mimeType,
                    width,
                    height,
                    channels,
                    sampleRate,
                    codecs,
                    representations,
                    segmentTimesUs,
                    segmentStartsUs,
                    totalDurationUs);
        }
    }

    // duration and timeShiftBufferDepth are given in timescale units; 0 means unset
    public DashManifest(
            int manifestType,
            int windowCount,
            long timescale,
            long duration,
            long timeShiftBufferDepth,
            int minUpdatePeriod,
            boolean dynamic,
            ProtectionInfo protection,
            AdaptationSet[] adaptationSets) {
        // A value of 0 maps to -9223372036854775807 (Long.MIN_VALUE + 1), the unset marker.
        // Nonzero values go through Util.scaleLargeTimestamp with 1000000 and timescale before being stored in the
        // Us fields.
        this(manifestType, windowCount,
                duration == 0 ? C.TIME_UNSET : Util.scaleLargeTimestamp(duration, C.MICROS_PER_SECOND, timescale),
                timeShiftBufferDepth != 0 ? Util.scaleLargeTimestamp(timeShiftBufferDepth, C.MICROS_PER_SECOND, timescale) : C.TIME_UNSET,
                minUpdatePeriod, dynamic, protection, adaptationSets);
    }

    /**
     * Stores the values as given, with no unit conversion, and keeps the caller's adaptationSets
     * array itself.
     */
    public DashManifest(
            int manifestType,
            int windowCount,
            long durationUs,
            long timeShiftBufferDepthUs,
            int minUpdatePeriod,
            boolean dynamic,
            ProtectionInfo protection,
            AdaptationSet[] adaptationSets) {
        this.manifestType = manifestType;
        this.windowCount = windowCount;
        this.durationUs = durationUs;
        this.timeShiftBufferDepthUs = timeShiftBufferDepthUs;
        this.minUpdatePeriod = minUpdatePeriod;
        this.dynamic = dynamic;
        this.protection = protection;
        this.adaptationSets = adaptationSets;
    }

    /**
     * Copies made by copy() reuse the same ProtectionInfo instance.
     */
    public static final class ProtectionInfo {
        public final UUID schemeUuid;
        public final TrackEncryptionBox[] schemes;
        public final byte[] initData;

        public ProtectionInfo(UUID schemeUuid, byte[] initData, TrackEncryptionBox[] schemes) {
            this.schemeUuid = schemeUuid;
            this.initData = initData;
            this.schemes = schemes;
        }
    }

    @Override
    public final DashManifest copy(List<StreamKey> streamKeys) {
        // The keys are copied before sorting so the caller's list stays unchanged, and sorting
        // puts keys of the same group next to each other.
        ArrayList<StreamKey> keys = new ArrayList<>(streamKeys);
        Collections.sort(keys);

        ArrayList<AdaptationSet> adaptationSets = new ArrayList<>();
        AdaptationSet prevAdaptationSet = null;
        ArrayList<Format> copyRepresentations = new ArrayList<>();

        for (int i = 0; i < keys.size(); ++i) {
            StreamKey key = keys.get(i);
            // key.groupIndex indexes adaptationSets and key.streamIndex indexes that set's representations.
            // Out-of-range values throw.
            AdaptationSet adaptationSet = this.adaptationSets[key.groupIndex];
            // A set is written out when the group changes; keys (0,1),(2,1),(0,0) sort to
            // (0,0),(0,1),(2,1), which gives set 0 with representations 0 and 1, then set 2 with
            // representation 1. Groups that no key names are dropped.
            if (adaptationSet != prevAdaptationSet && prevAdaptationSet != null) {
                adaptationSets.add(prevAdaptationSet.withRepresentations(
                        copyRepresentations.toArray(new Format[0])));
                copyRepresentations.clear();
            }
            prevAdaptationSet = adaptationSet;
            copyRepresentations.add(adaptationSet.representations[key.streamIndex]);
        }
        // The last pending set is added after the loop; with an empty key list nothing is added
        // and the copy has no adaptation sets.
        if (prevAdaptationSet != null) {
            adaptationSets.add(prevAdaptationSet.withRepresentations(
                    copyRepresentations.toArray(new Format[0])));
        }

        return new DashManifest(manifestType,
                windowCount,
                durationUs,
                timeShiftBufferDepthUs,
                minUpdatePeriod,
                dynamic,
                protection,
                adaptationSets.toArray(new AdaptationSet[0]));
    }
}
