package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class StringCipher
{
    private StringCipher()
    {
    }

    public static String decode(int key, String text)
    {
        return StringTable.decode(key, text);
    }

    public static String regionMatches(String text, int key)
    {
        return StringTable.decode(key, text);
    }
}
