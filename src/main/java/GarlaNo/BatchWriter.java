package GarlaNo;

import java.util.Vector;

class BatchWriter {

  private final static int RUNNING = 1;

  private PairTarget target = null;

  private Object lock = null;

  private int state = 0;

  private Vector keys = new Vector();

  private Vector values = new Vector();

  BatchWriter(PairTarget target, Object lock) {
    this.target = target;
    this.lock = lock;
  }

  /**
   * Writes queued pairs to target in insertion order and clears them, all under lock; with nothing
   * queued it only resets state before lock.notifyAll().
   */
  void flush() {
    synchronized (lock) {
      final int wasState = state;
      state = 0;
      switch (wasState) {
        case RUNNING:
          for (int i = 0; i < values.size(); i++) {
            target.add(keys.get(i).toString(), values.get(i).toString());
          }
          values.clear();
          keys.clear();
          break;
      }
      lock.notifyAll();
    }
  }

  boolean isEmpty() {
    return state == 0;
  }

  /**
   * Not synchronized on lock.
   */
  void enqueue(String paramName, String paramValue) {
    state = RUNNING;
    keys.add(paramName);
    values.add(paramValue);
  }
}
