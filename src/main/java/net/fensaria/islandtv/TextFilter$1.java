package net.fensaria.islandtv;

import android.text.TextUtils;

public final class TextFilter$1
  implements Condition
{
  public boolean accepts(String value)
  {
    value = StringUtil.normalize(value);
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    if ((value.contains(i.split(-44, ""))) && (!value.contains(f.regionMatches("", 5)))) {
      return false;
    }
    if (value.contains(i.split(989, ""))) {
      return false;
    }
    return !value.contains(f.regionMatches("", 5));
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
}
