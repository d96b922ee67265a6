/*
 * Runs the app's track selectors on a Robolectric device with a single registered H.264 decoder,
 * checking which formats survive the display and decoder limits. Each selector reports through
 * callbacks that Picks records as strings in call order, so one list comparison checks both the
 * choice and its order. The decoder is added before each test and the codec list is reset after
 * it, so the tests share no registered codecs.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's one video decoder: H.264 up to 1920x1080. */
    @Before
    public void addDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setInteger(MediaFormat.KEY_WIDTH, 1920);
        format.setInteger(MediaFormat.KEY_HEIGHT, 1080);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    @After
    public void removeDecoder() {
        // Clears the registered codecs, so the next test's setup adds its decoder to an empty list
        // rather than adding a second copy.
        ShadowMediaCodecList.reset();
    }

    /**
     * Gives each entry the same id for entry and format, the HLS MIME type and fixed remaining
     * fields, so entries differ only in size and codec string.
     */
    private static FormatEntry entry(String id, int width, int height, String codecs) {
        return new FormatEntry(id, new Format(id, "application/x-mpegURL", width, height, -1, 1000, codecs));
    }

    /**
     * Records each callback as one string: "adaptive" followed by the ids for a multi-track pick,
     * the bare id for a single track, and "variant:representation" or "variant:[rows]" for frame
     * picks.
     */
    private static final class Picks implements TrackSelector.TrackCallback, FrameProcessor.FrameListener {
        final List<String> picks = new ArrayList<>();

        @Override
        public void onTracks(MediaInfo mediaInfo, FormatEntry[] tracks) {
            StringBuilder ids = new StringBuilder("adaptive");
            for (FormatEntry track : tracks) {
                ids.append(' ').append(track.id);
            }
            picks.add(ids.toString());
        }

        @Override
        public void onTrack(MediaInfo mediaInfo, FormatEntry track) {
            picks.add(track.id);
        }

        @Override
        public void onFrameRegion(Period period, int group, int variant, int representation) {
            picks.add(variant + ":" + representation);
        }

        @Override
        public void onFrameRows(Period period, int group, int variant, int[] representations) {
            picks.add(variant + ":" + Arrays.toString(representations));
        }
    }

    @Test
    public void videoFormatSelectorKeepsTheFormatsTheDisplayAndDecodersCanPlay() throws Exception {
        List<FormatEntry> formats = Arrays.asList(
                entry("1080p", 1920, 1080, "avc1.640028"),
                entry("360p", 640, 360, "avc1.42e01e"),
                entry("2160p", 3840, 2160, "avc1.640033"), // larger than the decoder plays
                entry("hevc", 854, 480, "hvc1.1.6.L93.90"), // no decoder
                entry("audio", 0, 0, "mp4a.40.2"));
        // The display (320x470) needs no more than 360p, so larger formats that it also covers go.
        assertArrayEquals(new int[] {1, 4}, VideoFormatSelector.selectTracks(context, formats, null, false));
        // The indices are 0 1080p, 1 360p, 2 2160p, 3 hevc and 4 audio. Without the display step
        // 1080p stays, 2160p goes as too large for the decoder and hevc goes for lack of a
        // decoder, while audio stays because it has no video size to check.
        assertArrayEquals(new int[] {0, 1, 4}, VideoFormatSelector.filterTracks(formats, null, false, false, 0, 0));
        // Passing the id 360p with true leaves only index 1.
        assertArrayEquals(new int[] {1}, VideoFormatSelector.filterTracks(formats, new String[] {"360p"}, true, false, 0, 0));
    }

    @Test
    public void defaultTrackSelectorPicksAdaptiveAndFixedTracksFromAMasterPlaylist() throws Exception {
        List<FormatEntry> formats = Arrays.asList(entry("720p", 1280, 720, "avc1.4d401f,mp4a.40.2"),
                entry("360p", 640, 360, "avc1.42e01e,mp4a.40.2"), entry("audio", 0, 0, "mp4a.40.2"),
                entry("subs", 0, 0, null));
        MediaInfo media = new MediaInfo(formats, Arrays.asList(entry("en", 0, 0, null)),
                Arrays.asList(entry("cc1", 0, 0, null), entry("cc2", 0, 0, null)));
        Picks picks = new Picks();
        // Here the selector makes one adaptive callback listing the kept formats, then one
        // single-track callback for each of them. 720p is not among them, and subs, which has no
        // codec string, appears nowhere.
        DefaultTrackSelector.create(context).select(media, picks);
        // The codec pattern and prefixes are hidden (blank): every codec string matches, so the
        // audio-only variant counts as a primary stream beside the video.
        assertEquals(Arrays.asList("adaptive 360p audio", "360p", "audio"), picks.picks);
        picks.picks.clear();
        // Together the two selectors report the single entry of MediaInfo's second list and then
        // both entries of its third, each as a single-track pick.
        DefaultTrackSelector.createPrimary().select(media, picks);
        DefaultTrackSelector.createSecondary().select(media, picks);
        assertEquals(Arrays.asList("en", "cc1", "cc2"), picks.picks);
    }

    @Test
    public void selectionFactoryPicksAPeriodsRepresentations() throws Exception {
        // One group holds two variants: variant 0 has three video representations (1080p, 360p,
        // 2160p) and variant 1 has two audio ones.
        Period period = new Period(Arrays.asList(new Period.Group(Arrays.asList(
                new Period.Variant(0, Arrays.asList(entry("v1", 1920, 1080, "avc1.640028"),
                        entry("v2", 640, 360, "avc1.42e01e"), entry("v3", 3840, 2160, "avc1.640033")), false),
                new Period.Variant(1, Arrays.asList(entry("a1", 0, 0, "mp4a.40.2"),
                        entry("a2", 0, 0, "ac-3")), false)))));
        Picks picks = new Picks();
        // With true the video selection reports a single region, representation 1, which is the
        // 360p entry.
        SelectionFactory.createVideo(context, true, false).processFrame(period, 0, picks);
        assertEquals(Arrays.asList("0:1"), picks.picks);
        picks.picks.clear();
        // With false it reports all three representations as one row and then each one alone, with
        // no size or decoder filter, so even 2160p is kept.
        SelectionFactory.createVideo(context, false, false).processFrame(period, 0, picks);
        assertEquals(Arrays.asList("0:[0, 1, 2]", "0:0", "0:1", "0:2"), picks.picks);
        picks.picks.clear();
        SelectionFactory.createAudio().processFrame(period, 0, picks);
        // Audio reports each representation of variant 1 separately; text adds no pick for this
        // period.
        SelectionFactory.createText().processFrame(period, 0, picks);
        assertEquals(Arrays.asList("1:0", "1:1"), picks.picks);
    }

    @Test
    public void decoderInfoProviderAnswersTheDefaultDecoderLookup() throws Exception {
        // The default provider finds the decoder registered in addDecoder by its MIME type.
        NamedFlag decoder = DecoderInfoProvider.DEFAULT.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_AVC, false);
        assertEquals("test.avc.decoder", decoder.key);
        assertFalse(decoder.isLocked); // not adaptive
        assertNull(DecoderInfoProvider.DEFAULT.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_AVC, true)); // not secure
        // No HEVC decoder is registered, so the lookup gives null rather than failing.
        assertNull(DecoderInfoProvider.DEFAULT.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_HEVC, false));
        // The raw decoder's name is hidden: it stays the text the code holds.
        assertEquals(StringCipher.decode(41, "FGS\"ja`w}w=fta9||ytxxl"), DecoderInfoProvider.DEFAULT.getDecoderName());
        // The largest frame size is the decoder's width times its height: 1920 * 1080 = 2073600
        // pixels.
        assertEquals(1920 * 1080, MediaCodecUtil.maxFrameSize());
    }
}
