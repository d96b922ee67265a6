package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class TextCipher
{
    private TextCipher()
    {
    }

    public static String decode(String text, int key)
    {
        return StringTable.decode(key, text);
    }
}
