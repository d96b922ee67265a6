package net.fensaria.islandtv;

import android.os.Bundle;

/** The player's events on EventBus: commands from PlayerActivity, and what TaskManager sends back. */
public final class PlayerMessages {

  private PlayerMessages() {
  }

  /** A command from the player screen, by name, with optional extras. */
  public static class CommandEvent {
    private final String name;
    private final Bundle extras;

    public CommandEvent(String name) {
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

  /** A named bundle for the running player: its continuous-play flag, or the next media to play. */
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
