package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class KeyDecoder
{
    private KeyDecoder()
    {
    }

    public static String decode(int key, String text)
    {
        return StringTable.decode(key, text);
    }
}
