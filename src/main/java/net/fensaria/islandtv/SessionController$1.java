package net.fensaria.islandtv;

public class SessionController$1 implements Runnable {
    public final SessionController session;
    public final String val$login;

    public SessionController$1(SessionController islandTvClient, String login) {
        session = islandTvClient;
        val$login = login;
    }

    @Override
    public void run() {
        try {
            new ApiClient().request(new SessionController$1$1(this));
        } catch (AuthError ignored) {
        }
    }
}
