package net.fensaria.islandtv;

public class SessionController$12$1 implements Runnable {
    public final SessionController$12 parent;

    public SessionController$12$1(SessionController$12 outer) {
        parent = outer;
    }

    @Override
    public void run() {
        try {
            ActivityTracker.get().flush();
        } catch (CueStateException ignored) {
        }
    }
}
