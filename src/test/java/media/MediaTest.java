/*
 * Unit tests of media helpers built on ExoPlayer 2 types. They cover DASH manifest copying and
 * segment timing, three MP3 seek maps, EBML varint reading, position offsets for inputs and seek
 * maps, codec-string parsing and database-file deletion. The input helper wraps a byte array as an
 * ExtractorInput that starts at any stream position, which the offset and varint tests depend on.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import androidx.sqlite.db.SupportSQLiteDatabase;
import media.dash.DashManifest;
import media.db.CodecInfo;
import media.db.DatabaseHandler;
import media.matroska.EbmlReader;
import media.matroska.VarintReader;
import media.offset.OffsetInput;
import media.offset.OffsetExtractorOutput;
import media.offset.SegmentIndex;
import media.seek.ApproximateSeekMap;
import media.seek.IndexSeekMap;
import media.seek.TableSeekMap;

// a plain Application: these readers need none of the app's start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the database files that the version
     * callback removes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Ints are narrowed to bytes so that values up to 0xff can be written plainly. The length
     * passed is position plus the byte count, so the bytes act as the last ones of a stream that
     * starts before them.
     */
    private static ExtractorInput input(long position, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new DefaultExtractorInput(new ByteArrayInputStream(data)::read, position, position + data.length);
    }

    private static Format format(String id) {
        return new Format.Builder().setId(id).build();
    }

    /**
     * Every set shares one timeline: segments start at 0, 2 and 4 s, given both as a list and as
     * an array. The set also passes 1500000, the duration expected below for the last segment.
     */
    private static DashManifest.AdaptationSet set(String name, Format... formats) {
        return new DashManifest.AdaptationSet(name, name, C.TRACK_TYPE_VIDEO, "en", 1000, "video/mp4", 640, 480, 0, 0, "avc1",
                formats, Arrays.asList(0L, 2000000L, 4000000L), new long[]{0, 2000000, 4000000}, 1500000);
    }

    @Test
    public void manifestCopyKeepsTheKeyedRepresentations() {
        Format a0 = format("a0"), a1 = format("a1"), a2 = format("a2"), b0 = format("b0");
        DashManifest manifest = new DashManifest(2, 0, 1000, 6000, 0, 0, false, null,
                new DashManifest.AdaptationSet[]{set("a", a0, a1, a2), set("b", b0)});
        // The manifest's 6000 ms duration is expected in microseconds, and an unset time-shift
        // depth is expected as C.TIME_UNSET.
        assertEquals(6000000, manifest.durationUs);
        assertEquals(C.TIME_UNSET, manifest.timeShiftBufferDepthUs);

        // Stream keys (set index, representation index) come unordered. The copy is expected to
        // keep set order and each set's original representation order, dropping a1; with no keys,
        // no sets remain.
        DashManifest copy = manifest.copy(Arrays.asList(new StreamKey(1, 0), new StreamKey(0, 2), new StreamKey(0, 0)));
        assertEquals(2, copy.adaptationSets.length);
        assertArrayEquals(new Format[]{a0, a2}, copy.adaptationSets[0].representations);
        assertArrayEquals(new Format[]{b0}, copy.adaptationSets[1].representations);
        assertEquals(6000000, copy.durationUs);
        assertEquals(0, manifest.copy(Collections.emptyList()).adaptationSets.length);

        DashManifest.AdaptationSet set = copy.adaptationSets[0];
        // Segments 0 and 1 last until the next start, 2 s, while the last segment has no next
        // start and takes 1.5 s. 3 s falls between the starts at 2 and 4 s, so its index is 1.
        assertEquals(2000000, set.getSegmentDurationUs(0));
        assertEquals(1500000, set.getSegmentDurationUs(2));
        assertEquals(1, set.getSegmentIndex(3000000));
    }

    @Test
    public void mp3SeekMapsAnswerTimesAndSeekPoints() {
        MpegAudioUtil.Header header = new MpegAudioUtil.Header();
        header.bitrate = 128000;
        header.frameSize = 418;
        ApproximateSeekMap approximate = new ApproximateSeekMap(1001000, 1000, header);
        // Bytes past the data start of 1000 convert at the bitrate: (17000 - 1000) × 8 bits /
        // 128000 bits per second = 1 s.
        assertEquals(1000000, approximate.getTimeUs(17000));
        // -1 stands for an unknown end of data.
        assertEquals(-1, approximate.getDataEndPosition());

        // The map starts with an entry at 0 µs, whose position is 100, before any entry is added;
        // 5000 is returned as its data end.
        IndexSeekMap index = new IndexSeekMap(10000000, 100, 5000);
        index.timestamps.add(1000000);
        index.offsets.add(1100);
        // A position maps to the time of the last entry at or before it: 1050 lies between 100 and
        // 1100, so the time is 0.
        assertEquals(0, index.getTimeUs(1050));
        assertEquals(1000000, index.getTimeUs(1100));
        // 500 ms lies between the entries at 0 and 1 s, so the seek points are those two entries.
        SeekMap.SeekPoints points = index.getSeekPoints(500000);
        assertEquals(100, points.first.position);
        assertEquals(1000000, points.second.timeUs);
        assertEquals(1100, points.second.position);
        // Both times are after the last entry, but 1.05 s counts as within the index and 1.2 s
        // does not.
        assertTrue(index.isTimeUsInIndex(1050000));
        assertFalse(index.isTimeUsInIndex(1200000));
        assertEquals(5000, index.getDataEndPosition());

        // byte positions first, then times in ms
        TableSeekMap table = new TableSeekMap(new long[]{0, 1000, 2000}, new long[]{0, 500, 1000}, C.TIME_UNSET);
        // With the duration unset, it is expected to come from the last time, 1000 ms.
        assertEquals(1000000, table.getDurationUs());
        // Linear between neighbouring entries: byte 1500 is halfway from 1000 (500 ms) to 2000
        // (1000 ms), so the time is 750 ms.
        assertEquals(750000, table.getTimeUs(1500));
        SeekMap.SeekPoints tablePoints = table.getSeekPoints(250000);
        // Seek points interpolate the same way: 250 ms is halfway from 0 to 500 ms, giving byte
        // 500, and a time past the table gives its last position, 2000.
        assertEquals(250000, tablePoints.first.timeUs);
        assertEquals(500, tablePoints.first.position);
        assertEquals(2000, table.getSeekPoints(5000000).first.position);
    }

    @Test
    public void ebmlReadersReadVarintsAndIntegers() throws Exception {
        VarintReader varints = new VarintReader();
        // 0x41 is 0100 0001, and its first set bit, second from the top, marks a two-byte varint;
        // with that marker removed the value is 0x0102 = 258.
        assertEquals(258, varints.readVarint(input(0, 0x41, 0x02), false, true, 8));
        // Parsing without removing the marker keeps it, so the value is 0x4102.
        assertEquals(0x4102, VarintReader.parseVarint(new byte[]{0x41, 0x02}, 2, false));
        // 0x1A is 0001 1010, with its first set bit fourth from the top, so the length is 4; a
        // zero byte has no marker and gives -1.
        assertEquals(4, VarintReader.findLengthMask(0x1A));
        assertEquals(-1, VarintReader.findLengthMask(0));
        // A two-byte varint against a maximum length of one gives -2, and an empty input where end
        // of input is allowed gives -1.
        assertEquals(-2, varints.readVarint(input(0, 0x41, 0x02), false, true, 1));
        assertEquals(-1, varints.readVarint(input(0), true, true, 8));

        // Reads big-endian over the given byte count: 0x01 0x02 = 258.
        assertEquals(258, new EbmlReader().readUnsignedLong(input(0, 0x01, 0x02), 2));
    }

    @Test
    public void offsetsShiftPositionsAndSeekPoints() throws Exception {
        // The inner input sits at 100 with 3 bytes, so its length is 103; an offset of 40 gives
        // position 60 and length 63.
        OffsetInput shifted = new OffsetInput(input(100, 7, 8, 9), 40);
        assertEquals(60, shifted.getPosition());
        assertEquals(63, shifted.getLength());
        byte[] target = new byte[5];
        // Reads into target from index 2 and advances the shifted position by 3.
        assertTrue(shifted.readFully(target, 2, 3, false));
        assertArrayEquals(new byte[]{0, 0, 7, 8, 9}, target);
        assertEquals(63, shifted.getPosition());
        try {
            // An offset larger than the input's position (40 against 10) is expected to be
            // rejected.
            new OffsetInput(input(10, 1), 40);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // A one-slot array lets the anonymous output hand back the seek map it receives.
        SeekMap[] received = new SeekMap[1];
        ExtractorOutput output = new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return null;
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                received[0] = seekMap;
            }
        };
        // The wrapper is expected to shift the map's positions by 1000, so the start at 500 comes
        // out as 1500, while times and duration stay the same.
        new OffsetExtractorOutput(1000, output).seekMap(new SeekMap.Unseekable(9000, 500));
        SeekMap.SeekPoints points = received[0].getSeekPoints(0);
        assertEquals(1500, points.first.position);
        assertEquals(0, points.first.timeUs);
        assertEquals(9000, received[0].getDurationUs());

        // the segment takes its offset before its length
        SegmentIndex index = new SegmentIndex(5000, Collections.singletonList(new SegmentIndex.Segment("u", 10, 20)));
        assertEquals(10, index.segments.get(0).offsetBytes);
        assertEquals(20, index.segments.get(0).lengthBytes);
    }

    @Test
    public void codecInfoReadsTheCodecString() {
        // The expected strings are taken as given for these records; the last record is expected
        // to give null rather than a name.
        assertEquals("hev1.08.38", CodecInfo.parse(new ParsableByteArray(new byte[]{0, 0, 0x11, 0x30})).getCodecName());
        assertEquals("dvhe.05.06", CodecInfo.parse(new ParsableByteArray(new byte[]{0, 0, 0x0A, 0x30})).getCodecName());
        assertEquals("avc3.09.00", CodecInfo.parse(new ParsableByteArray(new byte[]{0, 0, 0x12, 0})).getCodecName());
        assertNull(CodecInfo.parse(new ParsableByteArray(new byte[]{0, 0, 0x0C, 0})));
    }

    @Test
    public void versionCallbackDeletesTheDatabaseFiles() throws Exception {
        // Only deleteDatabaseFile is under test, so onUpgrade does nothing.
        DatabaseHandler.VersionCallback callback = new DatabaseHandler.VersionCallback(3) {
            @Override
            public void onUpgrade(SupportSQLiteDatabase connection, int oldVersion, int newVersion) {
            }
        };
        File db = folder.newFile("app.db");
        File journal = folder.newFile("app.db-journal");
        // Deleting the database is expected to remove its -journal file along with it.
        callback.deleteDatabaseFile(db.getPath());
        assertFalse(db.exists());
        assertFalse(journal.exists());
        // The in-memory name and a blank path are expected to return without an exception.
        callback.deleteDatabaseFile(":MEMORY:");
        callback.deleteDatabaseFile("  ");
    }
}
