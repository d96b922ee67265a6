package net.fensaria.islandtv;

import java.util.PriorityQueue;

/**
 * The priorities of the tasks under way in the app, such as loading that playback waits for (0,
 * the highest).
 */
public final class PriorityTasks {

  public static final PriorityTasks INSTANCE = new PriorityTasks();

  private final PriorityQueue<Integer> queue = new PriorityQueue<>();

  private PriorityTasks() {
  }

  public synchronized void add(int priority) {
    queue.add(priority);
  }

  public synchronized void remove(int priority) {
    queue.remove(priority);
  }

}
