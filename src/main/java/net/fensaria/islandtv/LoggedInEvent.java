package net.fensaria.islandtv;

/**
 * The signed-in user is known: the app state takes its id.
 */
public class LoggedInEvent implements Event {
    public String loginId;

    public LoggedInEvent(String loginId) {
        this.loginId = loginId;
    }
}
