package net.fensaria.islandtv;

/**
 * The start-up check's answer: the notice and update information it carried.
 */
public class NoticeEvent implements Event {
    public ProgramInfo message;

    public NoticeEvent(ProgramInfo message) {
        this.message = message;
    }
}
