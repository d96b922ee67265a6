package net.fensaria.islandtv;

import android.text.TextUtils;

/**
 * Tests on text, such as a response's content type.
 */
public final class TextFilter {

  private TextFilter() {
  }

  /** Whether a content type is one a media source reads. */
  public static final Condition CONTENT_TYPE = new Condition()
  {
    public boolean accepts(String value)
    {
      value = StringUtil.normalize(value);
      if (TextUtils.isEmpty(value)) {
        return false;
      }
      if ((value.contains(StringDecoder.split(-44, ""))) && (!value.contains(StringDecoder.regionMatches("", 5)))) {
        return false;
      }
      if (value.contains(StringDecoder.split(989, ""))) {
        return false;
      }
      return !value.contains(StringDecoder.regionMatches("", 5));
    }

    @Override
    public boolean matches(Object value)
    {
      try
      {
        boolean result = accepts((String)value);
        return result;
      }
      catch (FilterException ignored) {}
      return false;
    }
  };
}
