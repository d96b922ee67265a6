/*
 * Carries one string, decoded when each instance is created, exposed read-only.
 */
package net.fensaria.islandtv;

public class RefreshEvent {
    private String value = StringDecoder.split(40, "GB");

    public String getValue() {
        return value;
    }
}
