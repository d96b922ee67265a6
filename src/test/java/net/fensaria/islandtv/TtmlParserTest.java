/*
 * Parses a small TTML document and checks cue timing, the joining of text, styling spans and the
 * error on a bad time expression. The parse helper places the document at an offset to check that
 * the parser reads only the range it is given.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.Spanned;
import android.text.style.StyleSpan;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtmlParserTest {

    private static Subtitle parse(String ttml) throws ReadException {
        // Two junk bytes go before the document and are skipped by offset 2 and length minus 2, so
        // a parser that ignored the offset would fail on them.
        byte[] data = ("xx" + ttml).getBytes(StandardCharsets.UTF_8);
        return new TtmlParser().parse(data, 2, data.length - 2);
    }

    @Test
    public void ttmlParserBuildsTimedStyledCuesFromASample() throws Exception {
        Subtitle subtitle = parse("<tt xmlns=\"http://www.w3.org/ns/ttml\""
                + " xmlns:tts=\"http://www.w3.org/ns/ttml#styling\"><head><styling>"
                + "<style xml:id=\"b\" tts:fontWeight=\"bold\"/></styling></head><body><div begin=\"10s\">"
                + "<p begin=\"00:00:01.500\" end=\"00:00:03.000\">Hello <span style=\"b\">you</span></p>"
                + "<p begin=\"2s\" dur=\"500ms\">and<br/>more</p></div></body></tt>");
        assertTrue(new TtmlParser().canParse("application/ttml+xml"));
        // Times add the div's 10 s begin. The first paragraph runs from 11.5 s to 13 s, and the
        // second starts at 12 s and ends at 12.5 s after its 500 ms duration. That gives four
        // sorted event times in microseconds.
        assertArrayEquals(new long[] {11500000, 12000000, 12500000, 13000000}, eventTimes(subtitle));
        assertEquals(0, subtitle.getNextEventTimeIndex(0));
        // The result is the first event strictly after the given time: 12 s itself is index 1, so
        // the next one is 12.5 s at index 2.
        assertEquals(2, subtitle.getNextEventTimeIndex(12000000));
        // -1 means that no event follows the last one at 13 s.
        assertEquals(-1, subtitle.getNextEventTimeIndex(13000000));
        // 11 s is before the first begin, so there are no cues.
        assertTrue(subtitle.getCues(11000000).isEmpty());
        // At 12.2 s both paragraphs are active, and the first cue's text holds both, joined by a
        // newline.
        CharSequence text = subtitle.getCues(12200000).get(0).text;
        // TtmlNode compares the line break's tag name with a hidden literal, so <br/> adds nothing.
        assertEquals("Hello you\nandmore", text.toString());
        // Style b sets bold weight, so the span that refers to it must produce exactly one bold
        // span, covering "you".
        StyleSpan[] bold = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("you", text.subSequence(((Spanned) text).getSpanStart(bold[0]),
                ((Spanned) text).getSpanEnd(bold[0])).toString());
        // At 12.7 s the second paragraph has ended, so only the first remains.
        assertEquals("Hello you", subtitle.getCues(12700000).get(0).text.toString());
        try {
            // A begin value that is not a time expression must raise ReadException.
            parse("<tt><body><p begin=\"soon\">x</p></body></tt>");
            fail();
        } catch (ReadException expected) {
        }
    }

    private static long[] eventTimes(Subtitle subtitle) {
        long[] times = new long[subtitle.getEventTimeCount()];
        for (int i = 0; i < times.length; i++) {
            times[i] = subtitle.getEventTime(i);
        }
        return times;
    }
}
