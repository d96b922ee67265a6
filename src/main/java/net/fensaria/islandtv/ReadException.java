/*
 * Checked IOException for read failures, created with no argument, a message, a cause, or a
 * message and cause.
 */
package net.fensaria.islandtv;

import java.io.IOException;

/**
 * An {@link IOException} raised while reading.
 */
public class ReadException extends IOException {

  public ReadException() {
  }

  public ReadException(String message) {
    super(message);
  }

  public ReadException(String message, Throwable cause) {
    super(message, cause);
  }

  public ReadException(Throwable cause) {
    super(cause);
  }

}
