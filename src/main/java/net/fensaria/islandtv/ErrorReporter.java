package net.fensaria.islandtv;

import java.io.IOException;

/** A sample source's load errors, by source id. */
public interface ErrorReporter {

  interface Callback {
    void onLoadError(int sourceId, IOException error);
  }
}
