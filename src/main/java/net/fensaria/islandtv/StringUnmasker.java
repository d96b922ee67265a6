package net.fensaria.islandtv;

/** A hidden string's call form: hands the text to StringTable, which returns it unchanged. */
public final class StringUnmasker
{
    private StringUnmasker()
    {
    }

    public static String unmask(int key, String text)
    {
        return StringTable.decode(key, text);
    }
}
