/*
 * A data-free event; StateStore's listeners learn what happened from its type alone.
 */
package net.fensaria.islandtv;

public class LogoutEvent implements Event {
    public LogoutEvent() {
    }
}
