/*
 * Static guards that throw an unchecked exception with no message when a condition fails.
 */
package net.fensaria.islandtv;

/**
 * Checks of arguments and state that throw when they do not hold.
 */
public final class Assertions {

  private Assertions() {
  }

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  /**
   * Same as checkState: throws IllegalStateException on false.
   */
  public static void check(boolean expression) {
    checkState(expression);
  }

  /**
   * Returns the argument, so it can guard and assign in one step, as AudioCapabilitiesReceiver's
   * constructor does.
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
