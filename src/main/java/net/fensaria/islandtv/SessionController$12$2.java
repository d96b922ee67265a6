package net.fensaria.islandtv;

import java.util.Iterator;

public class SessionController$12$2 implements Runnable {
    public final SessionController$12 this$0;
    public final FormatWrapper val$wrapper;
    public final ContentGroup val$contentGroup;

    public SessionController$12$2(SessionController$12 this$0, FormatWrapper wrapper, ContentGroup contentGroup) {
        this.this$0 = this$0;
        this.val$wrapper = wrapper;
        this.val$contentGroup = contentGroup;
    }

    @Override
    public void run() {
        EventBus bus = EventBus.getInstance();
        int step;
        SessionController$12$2 self;
        if (Integer.parseInt("0") != 0) {
            step = 12;
            self = null;
        } else {
            bus.dispatch(val$wrapper);
            step = 2;
            self = this;
        }
        String action;
        String keySource;
        if (step != 0) {
            action = self.this$0.val$action;
            keySource = "";
        } else {
            action = null;
            keySource = null;
        }
        if (action.equals(StringLookup.lookup(keySource, -74)) && this$0.val$args != null) {
            // Every argument not already among the loaded items is added as recent.
            for (Object arg : this$0.val$args) {
                int next;
                String url;
                if (Integer.parseInt("0") != 0) {
                    next = 4;
                    url = null;
                } else {
                    url = (String) arg;
                    next = 3;
                }
                int found = 1;
                int missing;
                SessionController$12$2 owner;
                if (next != 0) {
                    missing = 0;
                    owner = this;
                } else {
                    owner = null;
                    missing = 1;
                }
                Iterator<ContentItem> iterator = owner.val$contentGroup.items.iterator();
                do {
                    if (!iterator.hasNext()) {
                        found = missing;
                        break;
                    }
                } while (!iterator.next().url.equals(url));
                if (found == 0) {
                    this$0.val$sessionController.addRecent(url);
                }
            }
        }
    }
}
