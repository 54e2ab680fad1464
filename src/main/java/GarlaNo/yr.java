package GarlaNo;

/**
 * Signals on lock objects.
 */
class yr {
  /** Wakes all threads waiting on lock; the caller holds lock. */
  static void a(Object lock) {
    lock.notifyAll();
  }
}
