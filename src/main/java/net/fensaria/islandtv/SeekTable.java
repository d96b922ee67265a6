package net.fensaria.islandtv;

import android.media.MediaExtractor;

/**
* Used to look up seek positions within a media stream.
*/
public final class SeekTable {

public static final int NO_INDEX = -1;

/**
* The number of entries in the seek table.
*/
public final int count;

/**
* The offsets of the entries in the seek table.
*/
public final long[] offsets;
/**
* The sizes of the entries in the seek table.
*/
public final int[] sizes;
/**
* The maximum sample size in this seek table.
*/
public final int maxSize;
/**
* The timestamps of the entries in the seek table.
*/
public final long[] timesUs;
/**
* The flags of the entries in the seek table.
*/
public final int[] flags;

/**
* @param offsets The offsets, one per entry.
* @param sizes The sizes, one per entry.
* @param maxSize The maximum sample size.
* @param timesUs The timestamps, one per entry.
* @param flags The flags, one per entry.
*/
public SeekTable(long[] offsets, int[] sizes, int maxSize, long[] timesUs,
    int[] flags) {
  // All four per-entry arrays must be the same length. They are stored as passed, not copied, and
  // count comes from offsets.
  Assertions.checkArgument(sizes.length == timesUs.length);
  Assertions.checkArgument(offsets.length == timesUs.length);
  Assertions.checkArgument(flags.length == timesUs.length);

  this.offsets = offsets;
  this.sizes = sizes;
  this.maxSize = maxSize;
  this.timesUs = timesUs;
  this.flags = flags;

  this.count = offsets.length;
}

/**
* Gets the index of the last sync entry at or before {@code timeUs}.
*
* @param timeUs a timestamp.
* @return the index of the sync entry, or {@link #NO_INDEX} if there isn't one.
*/
public int getSyncIndexBefore(long timeUs) {
    // Walks back from the floor index to the nearest entry with SAMPLE_FLAG_SYNC. With sync flags
    // at 0 and 4, a floor index of 6 gives 4. A negative index skips the loop.
    int index = CompatUtil.binarySearchFloor(timesUs, timeUs, true, false);

    for(int i = index; i >= 0; i--) {
      if ((flags[i] & MediaExtractor.SAMPLE_FLAG_SYNC) != 0)
          return i;
    }

    return NO_INDEX;
}

/**
* Gets the index of the first sync entry at or after {@code timeUs}.
*
* @param timeUs a timestamp.
* @return the index of the sync entry, or {@link #NO_INDEX} if there isn't one.
*/
public int getSyncIndexAfter(long timeUs) {
	// IndexException makes this return 0, not NO_INDEX.
	try {
	    int index = CompatUtil.binarySearchCeil(timesUs, timeUs, true, false);
	    // Walks forward to the first sync entry. With sync flags at 0 and 4, a ceil index of 2
	    // gives 4. Nothing at or after it gives NO_INDEX.
	    for(int i = index; i < timesUs.length; i++) {
	      if((flags[i] & MediaExtractor.SAMPLE_FLAG_SYNC) != 0)
	        return i;
	    }
	    return NO_INDEX;
	} 
	  
	  catch (IndexException e) { return 0; }
}
}
