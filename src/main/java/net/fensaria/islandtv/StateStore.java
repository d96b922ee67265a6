/*
 * Keeps one application state and a list of listeners. Each dispatched event replaces the state
 * through Reducer, then the new state and the event go to every listener in registration order.
 */
package net.fensaria.islandtv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 状態管理と通知を行うイベントバス
 *
 */

public class StateStore {
    public AppState state;
    public List<EventListener> listeners;

    private static StateStore instance = null;

    private StateStore() {
        state = new AppState();
        listeners = new ArrayList<EventListener>();
    }

    public static StateStore getInstance() {
        if (instance == null) {
            // Created lazily on the first call and reused afterwards.
            instance = new StateStore();
        }
        return instance;
    }

    public void dispatch(Event event) {
        state = Reducer.reduce(state, event);
        // Listeners must not register or unregister inside bind, or the ArrayList iterator
        // throws ConcurrentModificationException.
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((EventListener)(i.next())).bind(state, event);
        }
    }

    public void unregister(EventListener listener) {
        try {
            listeners.remove(listener);
        } catch (ListenerException e) {
            // 無視
        }
    }

    public void register(EventListener listener) {
        listeners.add(listener);
        // A new listener is bound at once with the current state and an InitialEvent, so it need
        // not wait for the next dispatch.
        listener.bind(state, new InitialEvent());
    }

    public void clear() {
        try {
            state = new AppState();
            // Resets the state and drops every listener, so listeners must register again to be
            // notified.
            listeners.clear();
        } catch (ListenerException e) {
            // 無視
        }
    }
}
