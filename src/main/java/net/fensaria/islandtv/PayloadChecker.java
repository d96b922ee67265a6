package net.fensaria.islandtv;

/**
 * Tells whether an SEI message carries CEA-608 captions: an ITU-T T.35 registered payload from
 * the US (0xB5), provider ATSC (0x31), user identifier "GA94" and user data type 3 (ATSC A/53).
 */
public final class PayloadChecker {

    private static final int PAYLOAD_TYPE_USER_DATA_REGISTERED = 4;
    private static final int COUNTRY_CODE_US = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;
    private static final int USER_IDENTIFIER_GA94 = CompatUtil.atomCode("GA94");
    private static final int USER_DATA_TYPE_CC = 3;

    private PayloadChecker() {
    }

    /** Reads the payload's first eight bytes without moving the position. */
    public static boolean accepts(int type, int size, ParsableByteArray data) {
        if (type != PAYLOAD_TYPE_USER_DATA_REGISTERED || size < 8) {
            return false;
        }
        int start = data.getPosition();
        boolean captions = data.readUnsignedByte() == COUNTRY_CODE_US
                && data.readUnsignedShort() == PROVIDER_CODE_ATSC
                && data.readInt() == USER_IDENTIFIER_GA94
                && data.readUnsignedByte() == USER_DATA_TYPE_CC;
        data.setPosition(start);
        return captions;
    }
}
