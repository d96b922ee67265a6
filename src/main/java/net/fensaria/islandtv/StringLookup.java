package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class StringLookup
{
    private StringLookup()
    {
    }

    public static String regionMatches(String text, int key)
    {
        return StringTable.decode(key, text);
    }

    public static String lookup(String text, int key)
    {
        return StringTable.decode(key, text);
    }

    public static String decode(String text, int key)
    {
        return StringTable.decode(key, text);
    }
}
