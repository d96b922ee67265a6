package net.fensaria.islandtv;

/** The sound renderer's audio track errors. */
public final class AudioTrackErrors {

  private AudioTrackErrors() {
  }

  /** The audio track could not be set up. */
  public static final class InitializationException extends Exception {
  }

  /** The audio track refused data. */
  public static final class WriteException extends Exception {
  }
}
