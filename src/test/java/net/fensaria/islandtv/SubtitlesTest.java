/*
 * Exercises the subtitle model. A hand-built TTML node tree is queried for its event times and for
 * the styled text active at given times. The tests also cover inheritance between TtmlStyle
 * objects, how the cue builder maps its setters onto cue fields, a fixed cue list, and reading the
 * platform captioning settings into CaptionStyleCompat. Styles referenced by id reach getText
 * through a map rather than the tree, so the map must hold every id the nodes name.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.accessibility.CaptioningManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

    /**
     * Builds an element with its timing (-1 for untimed) and inline style, then attaches the
     * children in argument order, which is the order their text is rendered in.
     */
    private static TtmlNode node(String tag, long startUs, long endUs, TtmlStyle style, String[] styleIds,
                                 TtmlNode... children) {
        TtmlNode node = TtmlNode.createNode(tag, startUs, endUs, style, styleIds);
        for (TtmlNode child : children) {
            node.addChild(child);
        }
        return node;
    }

    private static TtmlNode text(String text) {
        return TtmlNode.createTextNode(text);
    }

    @Test
    public void ttmlTreeGivesStyledTextAndEventTimes() {
        // A line break element is named by a hidden string: the tree keys it with the same call.
        String lineBreak = StringCodec.regionMatches("i~", 171);
        // The first paragraph runs from 1000 to 3000 with style id s1 and has a bold span from
        // 2000. The second runs from 4000 to 5000, with its text split by two break-like elements.
        TtmlNode tree = node(TtmlNode.TT, -1, -1, null, null, node(TtmlNode.BODY, -1, -1, null, null,
                node(TtmlNode.P, 1000, 3000, null, new String[] {"s1"}, text(" hello \n  world "),
                        node(TtmlNode.SPAN, 2000, 3000, new TtmlStyle().setBoldState(true), null, text("again"))),
                node(TtmlNode.P, 4000, 5000, null, null, text("a"), node(lineBreak, -1, -1, null, null), text("b"),
                        node(TtmlNode.BR, -1, -1, null, null), text("c"))));
        Map<String, TtmlStyle> styles = new HashMap<>();
        styles.put("s1", new TtmlStyle().setUnderlineState(true).setFontStyleState(true)
                .setAlignment(Layout.Alignment.ALIGN_CENTER));

        // Event times are the distinct start and end times of the timed nodes, in sorted order;
        // untimed nodes add none.
        assertArrayEquals(new long[] {1000, 2000, 3000, 4000, 5000}, tree.getEventTimes());
        // At 1500 the span has not started, and the paragraph's leading, trailing and repeated
        // whitespace, including the newline, collapses to single spaces or none.
        assertEquals("hello world", tree.getText(1500, styles).toString());
        Spanned text = (Spanned) tree.getText(2500, styles);
        assertEquals("hello world again", text.toString());
        StyleSpan[] styleSpans = text.getSpans(0, text.length(), StyleSpan.class);
        // There are two style spans: italic from s1, starting at 0, and bold from the span's
        // inline style, starting at 12, the length of "hello world " before "again".
        assertEquals(2, styleSpans.length);
        assertEquals(Typeface.ITALIC, styleSpans[0].getStyle());
        assertEquals(0, text.getSpanStart(styleSpans[0]));
        assertEquals(Typeface.BOLD, styleSpans[1].getStyle());
        assertEquals(12, text.getSpanStart(styleSpans[1]));
        // The underline from s1 gives exactly one UnderlineSpan.
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        // The plain tag name is not the hidden one, so it breaks no line.
        assertEquals("a\nbc", tree.getText(4500, styles).toString());
        // At 6000 no node is active, so the text is empty.
        assertEquals("", tree.getText(6000, styles).toString());
    }

    @Test
    public void styleInheritsOnlyWhatItLeavesUnset() {
        TtmlStyle parent = new TtmlStyle().setBoldState(true).setFontStyleState(true).setLine(3);
        TtmlStyle child = new TtmlStyle().setBoldState(false).mergeFrom(parent);
        assertEquals(Typeface.ITALIC, child.getFontStyle());
        assertEquals(3, child.getLine());
        // With both bold and italic unset, getFontStyle returns UNSET rather than a plain style.
        assertEquals(TtmlStyle.UNSET, new TtmlStyle().setUnderlineState(true).getFontStyle());
    }

    @Test
    public void builderPutsEachValueInItsCueField() {
        // Each setter returns the builder, so a single chain sets every field before build.
        SubtitleCue cue = new SubtitleCue.Builder().setStartTime(1).setEndTime(2).setText("x")
                .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineFraction(0.5f).setLineType(Cue.LINE_TYPE_FRACTION)
                .setLineAnchor(Cue.ANCHOR_TYPE_END).setPosition(0.25f).setSizeFraction(0.8f).build();
        assertEquals(1, cue.startTimeUs);
        assertEquals(2, cue.endTimeUs);
        assertEquals(0.5f, cue.line, 0);
        assertEquals(Cue.LINE_TYPE_FRACTION, cue.lineType);
        assertEquals(Cue.ANCHOR_TYPE_END, cue.lineAnchor);
        assertEquals(0.25f, cue.position, 0);
        assertEquals(Cue.ANCHOR_TYPE_MIDDLE, cue.positionAnchor); // from the centred text
        assertEquals(0.8f, cue.textSize, 0);
        // An explicitly set position anchor overrides the one derived from the alignment.
        assertEquals(Cue.ANCHOR_TYPE_START,
                new SubtitleCue.Builder().setPosition(0.25f).setPositionAnchor(Cue.ANCHOR_TYPE_START).build().positionAnchor);
        // A builder with nothing set gives the default position and leaves positionAnchor at
        // UNSET_INT.
        SubtitleCue plain = new SubtitleCue.Builder().build();
        assertTrue(plain.isDefaultPosition());
        assertEquals(Cue.UNSET_INT, plain.positionAnchor);
    }

    @Test
    public void staticCuesShowTheirCuesFromTimeZero() {
        // One cue gives one event time, at 0. Before 0 the next event is index 0; from 0 on there
        // is none (-1). The cue is returned for any time from 0, and nothing is returned before
        // it.
        StaticCues cues = new StaticCues(Collections.singletonList(new Cue("x")));
        assertEquals(1, cues.getEventTimeCount());
        assertEquals(0, cues.getNextEventTimeIndex(-5));
        assertEquals(-1, cues.getNextEventTimeIndex(0));
        assertEquals("x", cues.getCues(7).get(0).text);
        assertTrue(cues.getCues(-1).isEmpty());
    }

    @Test
    public void captionStyleCompatReadsTheUsersCaptioningStyle() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // With the custom preset, the manager builds the user style from the individual settings
        // written next.
        Settings.Secure.putInt(resolver, "accessibility_captioning_preset", -1); // the user's own style
        Settings.Secure.putInt(resolver, "accessibility_captioning_foreground_color", Color.YELLOW);
        Settings.Secure.putInt(resolver, "accessibility_captioning_edge_type", CaptionStyleCompat.EDGE_TYPE_OUTLINE);
        CaptioningManager captioning = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // fromCaptionStyle copies the platform style's foreground colour and edge type into the
        // compat object.
        CaptionStyleCompat style = CaptionStyleCompat.fromCaptionStyle(captioning.getUserStyle());
        assertEquals(Color.YELLOW, style.foregroundColor);
        assertEquals(CaptionStyleCompat.EDGE_TYPE_OUTLINE, style.edgeType);
    }
}
