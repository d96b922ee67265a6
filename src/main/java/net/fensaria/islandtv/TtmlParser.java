/*
 * parse walks the XML pull events once, keeping a stack of open nodes. Each element outside head
 * becomes a TtmlNode whose times are resolved against its parent, and text becomes a child of the
 * innermost open node. Everything under head is skipped, except that style elements with an id are
 * collected as global styles. The root node and those styles go into a TtmlSubtitle, which answers
 * the text path's event and cue queries from the tree.
 */
package net.fensaria.islandtv;

import android.text.Layout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a TTML subtitle sample into its tree of {@link TtmlNode}s and the styles its head
 * defines. Times nest: an element's begin and end count from its parent's begin.
 */
public final class TtmlParser implements SubtitleParser {

  /**
   * Hours take any number of digits, minutes and seconds two digits each, and seconds may carry a
   * fraction.
   */
  private static final Pattern CLOCK_TIME = Pattern.compile("^(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)$");
  /**
   * A number, with an optional fraction, followed by exactly one of the units h, m, s or ms.
   */
  private static final Pattern OFFSET_TIME = Pattern.compile("^(\\d+(?:\\.\\d+)?)(h|m|s|ms)$");

  private final XmlPullParserFactory factory;

  public TtmlParser() {
    try {
      factory = XmlPullParserFactory.newInstance();
    } catch (XmlPullParserException e) {
      // A missing pull-parser factory is a setup failure, so it is thrown unchecked from the
      // constructor.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean canParse(String mimeType) {
    return "application/ttml+xml".equals(mimeType);
  }

  @Override
  public Subtitle parse(byte[] data, int offset, int length) throws ReadException {
    Map<String, TtmlStyle> globalStyles = new HashMap<>();
    ArrayDeque<TtmlNode> open = new ArrayDeque<>();
    TtmlNode root = null;
    // skipDepth counts the open elements inside head, including head itself; while it is above
    // zero nothing is added to the tree.
    int skipDepth = 0;
    try {
      XmlPullParser xml = factory.newPullParser();
      xml.setInput(new ByteArrayInputStream(data, offset, length), null);
      for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
        TtmlNode parent = open.peek();
        if (event == XmlPullParser.START_TAG) {
          String name = localName(xml.getName());
          // A style element with an id anywhere under head is stored under that id; the continue
          // keeps head elements off the stack.
          if (skipDepth > 0 || TtmlNode.HEAD.equals(name)) {
            skipDepth++;
            if (TtmlNode.STYLE.equals(name)) {
              String id = attribute(xml, TtmlNode.ATTR_ID);
              if (id != null) {
                globalStyles.put(id, parseStyle(xml));
              }
            }
            continue;
          }
          // A parent with no known start counts as starting at 0.
          long parentStart = parent == null || parent.startTimeUs == -1 ? 0 : parent.startTimeUs;
          long begin = parseTime(attribute(xml, "begin"));
          long end = parseTime(attribute(xml, "end"));
          long duration = parseTime(attribute(xml, "dur"));
          // Example: a parent starting at 10 s with a child of begin 2s and end 5s gives 12 s to
          // 15 s; with dur 3s instead of end, it also ends at 15 s; with no times at all, the
          // child takes its parent's start and end.
          long startUs = begin == -1 ? (parent == null ? -1 : parent.startTimeUs) : parentStart + begin;
          long endUs = end != -1 ? parentStart + end
              : duration != -1 && startUs != -1 ? startUs + duration : parent == null ? -1 : parent.endTimeUs;
          String styleIds = attribute(xml, TtmlNode.STYLE);
          TtmlNode node = TtmlNode.createNode(name, startUs, endUs, parseStyle(xml),
              styleIds == null ? null : styleIds.trim().split("\\s+"));
          // The first element opened becomes the root; every later one is attached to the node
          // open around it.
          if (parent == null) {
            root = node;
          } else {
            parent.addChild(node);
          }
          open.push(node);
        } else if (event == XmlPullParser.END_TAG) {
          // End tags balance the starts: inside head they lower skipDepth, so head's own end tag
          // brings it back to zero, and elsewhere they close the innermost node.
          if (skipDepth > 0) {
            skipDepth--;
          } else {
            open.pop();
          }
        } else if (event == XmlPullParser.TEXT && skipDepth == 0 && parent != null) {
          parent.addChild(TtmlNode.createTextNode(xml.getText()));
        }
      }
    } catch (XmlPullParserException | IOException | RuntimeException e) {
      throw new ReadException();
    }
    // A document with no element outside head has no root and is rejected.
    if (root == null) {
      throw new ReadException();
    }
    return new TtmlSubtitle(root, globalStyles);
  }

  private static String localName(String name) {
    // Without a prefix, indexOf gives -1 and the whole name is kept; with one, "tts:fontWeight"
    // becomes "fontWeight".
    return name.substring(name.indexOf(':') + 1);
  }

  private static String attribute(XmlPullParser xml, String name) {
    for (int i = 0; i < xml.getAttributeCount(); i++) {
      if (localName(xml.getAttributeName(i)).equals(name)) {
        return xml.getAttributeValue(i);
      }
    }
    return null;
  }

  /** The element's tts style attributes, or null when it has none. */
  private static TtmlStyle parseStyle(XmlPullParser xml) {
    TtmlStyle style = null;
    for (int i = 0; i < xml.getAttributeCount(); i++) {
      String name = localName(xml.getAttributeName(i));
      String value = xml.getAttributeValue(i);
      // The style is created at the first of the four supported attributes, so an element with
      // none of them returns null.
      if (style == null && (name.equals(TtmlNode.ATTR_TTS_FONT_WEIGHT) || name.equals(TtmlNode.ATTR_TTS_FONT_STYLE)
          || name.equals(TtmlNode.ATTR_TTS_TEXT_DECORATION) || name.equals(TtmlNode.ATTR_TTS_TEXT_ALIGN))) {
        style = new TtmlStyle();
      }
      if (name.equals(TtmlNode.ATTR_TTS_FONT_WEIGHT)) {
        style.setBoldState(TtmlNode.TEXT_BOLD.equalsIgnoreCase(value));
      } else if (name.equals(TtmlNode.ATTR_TTS_FONT_STYLE)) {
        style.setFontStyleState(TtmlNode.TEXT_ITALIC.equalsIgnoreCase(value));
      } else if (name.equals(TtmlNode.ATTR_TTS_TEXT_DECORATION)) {
        style.setUnderlineState(TtmlNode.UNDERLINE.equalsIgnoreCase(value));
      } else if (name.equals(TtmlNode.ATTR_TTS_TEXT_ALIGN)) {
        // center gives centered text, right or end gives the opposite alignment, and any other
        // value gives normal alignment.
        style.setAlignment(TtmlNode.ALIGN_CENTER.equalsIgnoreCase(value) ? Layout.Alignment.ALIGN_CENTER
            : TtmlNode.ALIGN_RIGHT.equalsIgnoreCase(value) || TtmlNode.ALIGN_END.equalsIgnoreCase(value)
            ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL);
      }
    }
    return style;
  }

  /** A clock time (h:mm:ss.fraction) or an offset (number and h, m, s or ms) in microseconds; -1 when absent. */
  static long parseTime(String time) throws ReadException {
    if (time == null) {
      return -1;
    }
    Matcher clock = CLOCK_TIME.matcher(time.trim());
    if (clock.matches()) {
      // Example: "01:02:03.5" is 3600 + 120 + 3.5 = 3723.5 s, or 3723500000 µs.
      return (long) ((Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
          + Double.parseDouble(clock.group(3))) * 1000000);
    }
    Matcher offset = OFFSET_TIME.matcher(time.trim());
    if (offset.matches()) {
      String unit = offset.group(2);
      // Example: "500ms" is 500 × 0.001 = 0.5 s, or 500000 µs, and "1.5m" is 90 s.
      double seconds = Double.parseDouble(offset.group(1))
          * (unit.equals("h") ? 3600 : unit.equals("m") ? 60 : unit.equals("s") ? 1 : 0.001);
      return (long) (seconds * 1000000);
    }
    // Anything that is neither form, such as "5 s" with a space inside, fails the whole parse.
    throw new ReadException();
  }

  /** The parsed tree as subtitles: its cues change at the tree's event times. */
  private static final class TtmlSubtitle implements Subtitle {

    private final TtmlNode root;
    private final Map<String, TtmlStyle> globalStyles;
    private final long[] eventTimes;

    TtmlSubtitle(TtmlNode root, Map<String, TtmlStyle> globalStyles) {
      this.root = root;
      this.globalStyles = globalStyles;
      // Event times are taken from the tree once, when the subtitle is made.
      this.eventTimes = root.getEventTimes();
    }

    @Override
    public int getEventTimeCount() {
      return eventTimes.length;
    }

    @Override
    public long getStartTime() {
      // The start time is 0, so TextRenderer shows this subtitle as soon as it is ready, at any
      // non-negative position.
      return 0;
    }

    @Override
    public long getEventTime(int index) {
      return eventTimes[index];
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
      int index = CompatUtil.binarySearchCeil(eventTimes, timeUs, false, false);
      // When the search runs past the last event time, the index becomes -1, which TextRenderer
      // treats as no further events.
      return index < eventTimes.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
      CharSequence text = root.getText(timeUs, globalStyles);
      // Empty or absent text at that time means no cues; otherwise all of the text forms a single
      // cue.
      return text == null || text.length() == 0 ? Collections.<Cue>emptyList()
          : Collections.singletonList(new Cue(text));
    }
  }
}
