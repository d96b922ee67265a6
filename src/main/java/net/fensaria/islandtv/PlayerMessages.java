/*
 * Two value holders for the bus, each with final fields set once in its constructor and read back
 * through getters. CommandEvent pairs a command name with optional extras, and BundleEvent pairs a
 * name with its bundle.
 */
package net.fensaria.islandtv;

import android.os.Bundle;

/**
 * The messages between the video player and TaskManager on the EventBus: commands from the player, bundles to it.
 */
public class PlayerMessages {
    public static class CommandEvent {
        private final String name;
        private final Bundle extras;

        public CommandEvent(String name) {
            // The one-argument form leaves extras null, so any caller of getExtras must allow for
            // a command that has no extras.
            this(name, null);
        }

        public CommandEvent(String name, Bundle extras) {
            this.name = name;
            this.extras = extras;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public static class BundleEvent {
        private final String name;
        private final Bundle bundle;

        public BundleEvent(String name, Bundle bundle) {
            this.name = name;
            this.bundle = bundle;
        }

        public String getName() {
            return name;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
