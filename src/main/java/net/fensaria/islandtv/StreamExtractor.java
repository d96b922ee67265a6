/*
 * Declares an extractor contract: sniff inspects a StreamInput, init takes a TrackHost, reset is
 * for clearing state, and read takes a TimeHolder, alongside three int result constants.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public abstract interface StreamExtractor {

  public static final int RESULT_END_OF_INPUT = -1;
  public static final int RESULT_OK           =  0;
  public static final int RESULT_NEED_MORE_DATA =  1;

  public abstract boolean sniff(StreamInput input) throws IOException, InterruptedException;


  public abstract void reset();


  public abstract void init(TrackHost host);


  public abstract int read(StreamInput input, TimeHolder seekPosition)
      throws IOException, InterruptedException;

}
