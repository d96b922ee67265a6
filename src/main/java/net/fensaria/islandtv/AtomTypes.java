package net.fensaria.islandtv;

/**
 * ISO base media file format atom types, as big-endian ints.
 */
public final class AtomTypes {

    public static final int BRAND_LIST = CompatUtil.atomCode("ftyp");
    public static final int MEDIA_DATA = CompatUtil.atomCode("mdat");

    private AtomTypes() {
    }
}
