/*
 * Helpers that let the download and audio tests begin each test with fresh app singletons. reset
 * cancels the polls and then clears every static self-typed field of the listed classes. field and
 * setField reach private state by reflection. Posted records EventBus events so that a test can
 * wait for one posted from another thread.
 */
package net.fensaria.islandtv;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Shared steps of the downloads and audio tests: the app's singletons outlive a test, so each test starts from none. */
final class CoreTesting {
    private CoreTesting() {
    }

    /** Stops the download and position polls and forgets the singletons (and their EventBus and broadcast registrations). */
    static void reset() throws Exception {
        // Cancels the queue's timer while the instance is still reachable, because a Timer thread
        // keeps running until it is cancelled.
        Timer timer = (Timer) field(DownloadQueue.getInstance(), "timer");
        if (timer != null)
            timer.cancel();
        TaskManager.getInstance().stopPositionUpdates();
        for (Class<?> c : new Class<?>[] {TaskManager.class, DownloadQueue.class, StorageManager.class, SessionController.class,
                ActivityTracker.class, StateStore.class, AuthManager.class, LocalBroadcastManager.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields whose type is the class itself are nulled, so
                // constants and other statics stay.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Sees only fields declared by the object's runtime class, not by its superclasses; an unknown
     * name throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The same lookup as field, so the same limits on which fields it can find apply.
     */
    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Records what the app posts on the EventBus. */
    public static class Posted {
        /**
         * The list may be added to from posting threads while await iterates over it.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        Posted() {
            // Registers when built, so only events posted afterwards are recorded.
            EventBus.getDefault().register(this);
        }

        /**
         * Subscribes to Object, so every posted event is recorded.
         */
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        <T> T await(Class<T> type, Predicate<T> matcher) throws InterruptedException {
            // Checks up to 300 times, 10 ms apart (about 3 s), and returns the first matching
            // event in posting order.
            for (int i = 0; i < 300; i++) {
                for (Object e : events)
                    if (type.isInstance(e) && matcher.test(type.cast(e)))
                        return type.cast(e);
                Thread.sleep(10);
            }
            // The failure message lists every recorded event.
            throw new AssertionError("no " + type.getSimpleName() + " in " + events);
        }

        <T> boolean has(Class<T> type, Predicate<T> matcher) {
            // Checks once, without waiting.
            for (Object e : events)
                if (type.isInstance(e) && matcher.test(type.cast(e)))
                    return true;
            return false;
        }
    }
}
