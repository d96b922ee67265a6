package net.fensaria.islandtv;

public class SessionController$10$1 implements Runnable {
    public final SessionController$10 parent;
    public final ChannelEntry val$channelItem;

    public SessionController$10$1(SessionController$10 outer, ChannelEntry channelItem) {
        parent = outer;
        val$channelItem = channelItem;
    }

    @Override
    public void run() {
        try {
            EventBus.getInstance().dispatch(val$channelItem);
        } catch (ApiError ignored) {
        }
    }
}
