/*
 * Holds the two bytes of a closed-caption control pair and sorts them into code families by
 * comparing lead and trail against fixed ranges. Each is* method tests one family on its own, and
 * the families can overlap: for example, lead 0x11 with trail 0x20 is both a control code and a
 * mid-row code. Because Java bytes are signed, any value above 127 is negative and falls outside
 * every range tested here.
 */
package net.fensaria.islandtv;

public final class ControlPair extends ClosedCaption {
    public final byte lead;
    public final byte trail;

    public ControlPair(byte lead, byte trail) {
        super(TYPE_CONTROL);
        this.lead = lead;
        this.trail = trail;
    }

    public boolean isControlCode() {
        return lead >= 16 && lead <= CODE_31;
    }

    public boolean isMiscCode() {
        // Example: lead 0x14 (CODE_20) with trail 0x2C (44) lies inside 32..47, so this returns
        // true. The same trail with lead 0x15 returns false.
        return (lead == CODE_20 || lead == CODE_28)
            && trail >= CODE_32 && trail <= CODE_47;
    }

    public boolean isTabOffsetCode() {
        // The trail range is only 33..35, so just three trail values qualify under each of the two
        // leads.
        return (lead == CODE_23 || lead == CODE_31)
            && trail >= CODE_33 && trail <= 35;
    }

    public boolean isPreambleAddressCode() {
        try {
            // Trail must be 64..127, which does not overlap the 32..47 trail range used by the
            // misc and mid-row tests.
            return lead >= 16 && lead <= CODE_31
                && trail >= 64 && trail <= 127;
        } catch (RuntimeFault e) {
            return false;
        }
    }

    public boolean isMidRowCode() {
        return (lead == CODE_17 || lead == CODE_25)
            && trail >= CODE_32 && trail <= CODE_47;
    }

    public static final byte CODE_17 = 17;   // 0x11
    public static final byte CODE_20 = 20;   // 0x14
    public static final byte CODE_23 = 23;   // 0x17
    public static final byte CODE_25 = 25;   // 0x19
    public static final byte CODE_28 = 28;   // 0x1C
    public static final byte CODE_31 = 31;
    public static final byte CODE_32 = 32;
    public static final byte CODE_33 = 33;
    public static final byte CODE_37 = 37;
    public static final byte CODE_38 = 0x26;
    public static final byte CODE_39 = 0x27;
    public static final byte CODE_41 = 41;
    public static final byte CODE_44 = 0x2C;
    public static final byte CODE_45 = 0x2D;
    public static final byte CODE_46 = 0x2E;
    public static final byte CODE_47 = 47;
}
