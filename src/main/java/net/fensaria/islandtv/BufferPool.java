package net.fensaria.islandtv;

import java.util.ArrayDeque;

/**
 * Hands out memory blocks of one size to sample queues and keeps released blocks for reuse.
 * The allocated size counts the blocks in use.
 */
public final class BufferPool {

  private final int blockSize;
  private final ArrayDeque<byte[]> freeBlocks = new ArrayDeque<>();
  private int blocksInUse;

  public BufferPool(int blockSize) {
    Assertions.checkArgument(blockSize > 0);
    this.blockSize = blockSize;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public synchronized byte[] allocate() {
    blocksInUse++;
    return freeBlocks.isEmpty() ? new byte[blockSize] : freeBlocks.pop();
  }

  public synchronized void release(byte[] block) {
    Assertions.checkArgument(block.length == blockSize);
    blocksInUse--;
    freeBlocks.push(block);
  }

  public synchronized int getAllocatedSize() {
    return blocksInUse * blockSize;
  }

  /** Frees kept blocks until the blocks in use and kept together need no more than targetSize. */
  public synchronized void trim(int targetSize) {
    int targetBlocks = CompatUtil.divide(targetSize, blockSize);
    while (!freeBlocks.isEmpty() && blocksInUse + freeBlocks.size() > targetBlocks) {
      freeBlocks.pop();
    }
  }
}
