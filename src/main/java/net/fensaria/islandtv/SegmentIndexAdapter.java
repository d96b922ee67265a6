package net.fensaria.islandtv;

public final class SegmentIndexAdapter implements SegmentIndex {
    private final ChunkIndex chunkIndex;
    private final String representationId;

    public SegmentIndexAdapter(ChunkIndex chunkIndex, String representationId) {
        this.chunkIndex = chunkIndex;
        this.representationId = representationId;
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public boolean isIndexExplicit() {
        return true;
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public int getFirstSegmentNumber() {
        return 0;
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public int getSegmentNumber(long timeUs, long periodDurationUs) {
        try {
            // The time lookup is handed wholly to ChunkIndex, and periodDurationUs plays no part.
            return this.chunkIndex.getChunkIndex(timeUs);
        } catch (SegmentIndexException e) {
            return 0;
        }
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public int getSegmentIndex(long timeUs) {
        int length;
        try {
            length = this.chunkIndex.length;
        } catch (SegmentIndexException e) {
            return 0;
        }
        // Ignores timeUs and returns the last segment number, so an index with 3 chunks gives 2
        // and an empty one gives -1.
        return length - 1;
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public long getTimeUs(int segmentNum) {
        try {
            return this.chunkIndex.timesUs[segmentNum];
        } catch (SegmentIndexException e) {
            return 0L;
        }
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public long getDurationUs(int segmentNum, long periodDurationUs) {
        try {
            return this.chunkIndex.durationsUs[segmentNum];
        } catch (SegmentIndexException e) {
            return 0L;
        }
    }

    @Override // net.fensaria.islandtv.SegmentIndex
    public Representation getSegment(int segmentNum) {
        try {
            // Each segment is built from that chunk's offset and size, with the adapter's shared
            // representation id.
            return new Representation(this.representationId, null, this.chunkIndex.offsets[segmentNum], this.chunkIndex.sizes[segmentNum]);
        } catch (SegmentIndexException e) {
            return null;
        }
    }
}
