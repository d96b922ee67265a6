package net.fensaria.islandtv;

import android.text.Layout;

/**
* Represents a cue, typically used for subtitling.
*/
public class Cue {

  /**
   * An unset float value.
   */
  public static final float UNSET_FLOAT = Float.MIN_VALUE;

  /**
   * An unset int value.
   */
  public static final int UNSET_INT = Integer.MIN_VALUE;

  /**
   * Anchor types.
   */
  public static final int ANCHOR_TYPE_START = 0;
  public static final int ANCHOR_TYPE_MIDDLE = 1;
  public static final int ANCHOR_TYPE_END = 2;

  /**
   * Line types.
   */
  public static final int LINE_TYPE_FRACTION = 0;
  /**
   * These values say how line is read.
   */
  public static final int LINE_TYPE_NUMBER = 1;

  /**
   * The cue text.
   */
  public final CharSequence text;

  /**
   * The alignment of the cue text, or null if the alignment is undefined.
   */
  public final Layout.Alignment textAlignment;

  /**
   * The line position, or {@link #UNSET_FLOAT}.
   */
  public final float line;

  /**
   * The type of the {@link #line} value, or {@link #UNSET_INT}.
   */
  public final int lineType;

  /**
   * The line anchor, or {@link #UNSET_INT}.
   */
  public final int lineAnchor;

  /**
   * The position of the cue box, or {@link #UNSET_FLOAT}.
   */
  public final float position;

  /**
   * The cue box anchor, or {@link #UNSET_INT}.
   */
  public final int positionAnchor;

  /**
   * The size of the text, or {@link #UNSET_FLOAT}.
   */
  public final float textSize;

  /**
   * Creates an empty instance.
   */
  public Cue() {
      // The text is null and every other property is unset.
      this(null);
  }

  /**
   * Creates a text cue with all other properties unset.
   *
   * @param text The cue text.
   */
  public Cue(CharSequence text) {
    // UNSET_FLOAT is Float.MIN_VALUE, the smallest positive float, so 0 and negative values stay
    // distinct from unset. Test against the constants themselves.
    this(text, null, UNSET_FLOAT, UNSET_INT, UNSET_INT, UNSET_FLOAT, UNSET_INT, UNSET_FLOAT);
  }
  
  /**
   * Creates a cue with the specified properties.
   *
   * @param text The cue text.
   * @param textAlignment The alignment of the cue text, or null if the alignment is undefined.
   * @param line The line position.
   * @param lineType The line type.
   * @param lineAnchor The line anchor.
   * @param position The position of the cue box.
   * @param positionAnchor The cue box anchor.
   * @param textSize The size of the text.
   */
  public Cue(CharSequence text, Layout.Alignment textAlignment, float line, int lineType, int lineAnchor,
      float position, int positionAnchor, float textSize) {
    // Nothing is checked; values are stored as given, so lineType and the anchors may hold any
    // int.
    this.text = text;
    this.textAlignment = textAlignment;
    this.line = line;
    this.lineType = lineType;
    this.lineAnchor = lineAnchor;
    this.position = position;
    this.positionAnchor = positionAnchor;
    this.textSize = textSize;
  }
}
