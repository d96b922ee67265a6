/*
 * Checked exception with a fatal flag, which only the cause-and-flag constructor can set to true;
 * every other constructor leaves it false.
 */
package net.fensaria.islandtv;

public final class PlaybackException2 extends Exception {

  public final boolean fatal;

  public PlaybackException2(String message) {
    super(message);
    this.fatal = false;
  }

  public PlaybackException2(Throwable cause) {
    super(cause);
    this.fatal = false;
  }

  public PlaybackException2(Throwable cause, boolean fatal) {
    super(cause);
    this.fatal = fatal;
  }

  public PlaybackException2(String message, Throwable cause) {
    super(message, cause);
    this.fatal = false;
  }
}
