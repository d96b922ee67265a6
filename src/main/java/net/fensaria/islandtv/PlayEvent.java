package net.fensaria.islandtv;

/**
 * The signed-in user is known: the app state takes its id.
 */
public class PlayEvent implements Event {
    public String token;

    public PlayEvent(String token) {
        this.token = token;
    }
}
