package net.fensaria.islandtv;

/**
 * Holds the app's hidden strings as they are written at each call site. The text is handed back
 * unchanged: no call decodes it (the other decryptor names call this class).
 */
public final class StringTable
{
    private StringTable()
    {
    }

    public static String decode(int key, String text)
    {
        return text;
    }

    public static String decode(String text, int key)
    {
        return decode(key, text);
    }

    public static String split(int key, String text)
    {
        return decode(key, text);
    }

    public static String get(int key, String text)
    {
        return decode(key, text);
    }
}
