package android.support.v7.media;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for mediarouter-v7's MediaRouter (served in no version): a device-routing service that finds
 * no routes. It keeps the callbacks it is given until they are removed; with no route, none is called.
 */
public final class MediaRouter {

    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1;

    private static MediaRouter instance;

    private final List<Callback> callbacks = new ArrayList<>();

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.emptyList();
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Told of changes to the routes. */
    public abstract static class Callback {

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }
    }

    /** A route: its name and the display it presents on, if any. */
    public static final class RouteInfo {

        private final String name;
        private final Display presentationDisplay;

        RouteInfo(String name, Display presentationDisplay) {
            this.name = name;
            this.presentationDisplay = presentationDisplay;
        }

        public String getName() {
            return name;
        }

        public Display getPresentationDisplay() {
            return presentationDisplay;
        }
    }
}
