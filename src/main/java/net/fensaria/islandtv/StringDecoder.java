package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class StringDecoder
{
    private StringDecoder()
    {
    }

    public static String split(int key, String text)
    {
        return StringTable.decode(key, text);
    }

    public static String regionMatches(String text, int key)
    {
        return StringTable.decode(key, text);
    }

    public static String decode(String text, int key)
    {
        return StringTable.decode(key, text);
    }
}
