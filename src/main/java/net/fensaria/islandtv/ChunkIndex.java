package net.fensaria.islandtv;

/**
 * The chunks of a media stream: their sizes, byte offsets, durations and start times.
 */
public final class ChunkIndex {

    public final int length;
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.length = sizes.length;
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
    }

    /** The index of the chunk that holds timeUs (the first chunk for earlier times). */
    public int getChunkIndex(long timeUs) {
        return CompatUtil.binarySearchFloor(timesUs, timeUs, true, true);
    }
}
