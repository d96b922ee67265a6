package net.fensaria.islandtv;

/**
 * The start-up check's answer: the notice and update information it carried.
 */
public class ChannelEntry implements Event {
    public ProgramInfo message;

    public ChannelEntry(ProgramInfo message) {
        this.message = message;
    }
}
