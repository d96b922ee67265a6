/*
 * Tests the text track path. SubtitleParserHelper runs a parser on its own looper thread and hands
 * back each result or error once. TextRenderer pulls a sample from a UriSampleSource, parses it,
 * and passes cue lists to a listener as playback time moves. Both tests use OneCueParser, whose
 * single cue spans 0 to 1 s before any offset, and both idle loopers until the asynchronous work
 * finishes.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPathTest {

    private static final String MIME = "text/x-test";

    /** Test input: a parser of "text" into one cue shown from 0 to 1 s, that notes its thread. */
    private static final class OneCueParser implements SubtitleParser {
        /**
         * Set on the parsing thread and read once the helper has stopped parsing, so the test can
         * check which thread ran parse.
         */
        Thread thread;

        @Override
        public boolean canParse(String mimeType) {
            return MIME.equals(mimeType);
        }

        @Override
        public Subtitle parse(byte[] data, int offset, int length) throws ReadException {
            thread = Thread.currentThread();
            // An empty sample makes parse throw, which the helper test uses to check how errors
            // are reported.
            if (length == 0) {
                throw new ReadException();
            }
            final Cue cue = new Cue(new String(data, offset, length));
            return new Subtitle() {
                @Override
                public int getEventTimeCount() {
                    return 2;
                }

                @Override
                public long getStartTime() {
                    return 0;
                }

                @Override
                public long getEventTime(int index) {
                    return index * 1000000L;
                }

                @Override
                public int getNextEventTimeIndex(long timeUs) {
                    // The event times are 0 and 1 s. Before 0 the next is index 0, before 1 s it
                    // is index 1, and after that there is none.
                    return timeUs < 0 ? 0 : timeUs < 1000000 ? 1 : -1;
                }

                @Override
                public List<Cue> getCues(long timeUs) {
                    return timeUs >= 0 && timeUs < 1000000 ? Collections.singletonList(cue)
                            : Collections.<Cue>emptyList();
                }
            };
        }
    }

    @Test
    public void subtitleParserHelperParsesASampleOnItsThreadAndReportsEachOutcomeOnce() throws Exception {
        HandlerThread thread = new HandlerThread("parser");
        thread.start();
        OneCueParser parser = new OneCueParser();
        final SubtitleParserHelper loader = new SubtitleParserHelper(thread.getLooper(), parser);
        // A format with an offset places the cues; a relative one (Long.MAX_VALUE) follows the sample.
        loader.sendRequest(TrackFormat.create("t", MIME, -1, -1, null).withOffset(5000000L));
        DecoderInputBuffer request = loader.getCurrentRequest();
        // The buffer must be sized before its data is written; four bytes fit "text".
        request.ensureSpaceForWrite(4);
        request.data.put("text".getBytes());
        request.size = 4;
        request.timeUs = 2000000L;
        shadowOf(thread.getLooper()).pause(); // the load waits until the second start was tried
        // The looper is paused, so this load is still pending when the second start is tried.
        loader.startRequest();
        try {
            loader.startRequest(); // one load at a time
            fail();
        } catch (IllegalStateException expected) {
        }
        shadowOf(thread.getLooper()).unPause();
        SampleSourcesTest.idleUntil(() -> !loader.isParsing());
        assertEquals(thread, parser.thread);
        // With the 5 s offset, event 1 moves from 1 s to 6 s and the cue shows at 5.5 s, while the
        // start time is the sample's 2 s.
        Subtitle result = loader.getResult();
        assertEquals(2000000L, result.getStartTime());
        assertEquals(6000000L, result.getEventTime(1));
        assertEquals("text", result.getCues(5500000L).get(0).text.toString());
        // A result is handed out once, and the next call returns null.
        assertNull(loader.getResult()); // reported once

        loader.reset();
        // reset supplies a fresh request buffer rather than the consumed one.
        assertNotSame(request, loader.getCurrentRequest());
        // Space for one byte is made, but size stays 0, so parse gets length 0 and throws.
        loader.getCurrentRequest().ensureSpaceForWrite(1);
        loader.startRequest(); // an empty sample: the parser fails
        SampleSourcesTest.idleUntil(() -> !loader.isParsing());
        try {
            // The parser's ReadException is rethrown from getResult on the calling thread, and
            // like a result it is reported only once.
            loader.getResult();
            fail();
        } catch (ReadException expected) {
        }
        assertNull(loader.getResult());
        thread.quit();
    }

    @Test
    public void textPathShowsASamplesCuesFromItsTimeAndClearsThemAtTheirEnd() throws Exception {
        final List<String> shown = new ArrayList<>();
        // The source serves "Hello" from memory under the test MIME type, so OneCueParser turns it
        // into one cue.
        UriSampleSource source = new UriSampleSource(Uri.EMPTY, new ByteArrayDataSource("Hello".getBytes()),
                TrackFormat.create("t", MIME, -1, 1000000L, null));
        // Each listener call joins the cue texts into one string, so an empty cue list is recorded
        // as "".
        TextRenderer text = new TextRenderer(source, cues -> {
            StringBuilder line = new StringBuilder();
            for (Cue cue : cues) {
                line.append(cue.text);
            }
            shown.add(line.toString());
        }, Looper.getMainLooper(), new OneCueParser());
        assertTrue(text.prepare(0));
        assertEquals(1, text.getTrackCount());
        text.enableTrack(0, 0, false);
        // Enabling track 0 at time 0 starts the load, and the test waits until the source reports
        // the track ready.
        SampleSourcesTest.idleUntil(() -> source.isTrackReady(0, 0));
        SampleSourcesTest.idleUntil(() -> {
            try {
                text.render(0, 0); // the format, the sample, then its parsed cues
            } catch (PlaybackException2 e) {
                throw new AssertionError(e);
            }
            return shown.contains("Hello");
        });
        // The listener first receives an empty list, then the parsed "Hello".
        assertEquals(Arrays.asList("", "Hello"), shown);
        assertFalse(text.isEnded());
        // At 1 s the cue has ended. After the main looper idles, the listener has recorded a
        // single empty list and the renderer reports that it has ended.
        text.render(1000000, 0);
        text.render(1000000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("", "Hello", ""), shown);
        assertTrue(text.isEnded());
        text.disable();
    }
}
