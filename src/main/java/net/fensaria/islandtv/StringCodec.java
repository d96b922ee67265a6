package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class StringCodec
{
    private StringCodec()
    {
    }

    public static String regionMatches(String text, int key)
    {
        return StringTable.decode(key, text);
    }
}
