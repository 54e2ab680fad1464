/*
 * Checks that BatchWriter hands queued key-value pairs to its target in enqueue order on flush,
 * empties its queue, and notifies threads waiting on the lock object it was given.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.junit.jupiter.api.Test;

class BatchWriterTest {
  @Test
  void flushHandsPairsOverInOrderAndWakesWaiters() throws Exception {
    Object lock = new Object();
    PairTarget target = new PairTarget();
    BatchWriter writer = new BatchWriter(target, lock);
    writer.enqueue("b", "1");
    writer.enqueue("a", "2");
    assertFalse(writer.isEmpty());

    // The latch ensures the waiter holds the lock before flush runs; wait then releases it so
    // flush can take it and notify, whereas a notify sent before the wait would be lost and the
    // join would time out.
    CountDownLatch waiting = new CountDownLatch(1);
    Thread waiter = new Thread(() -> {
      synchronized (lock) {
        waiting.countDown();
        try {
          lock.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    });
    waiter.start();
    waiting.await();
    writer.flush();
    // The join waits at most five seconds, so a missing notify shows as a live thread instead of a
    // hung test.
    waiter.join(5000);

    assertFalse(waiter.isAlive());
    assertTrue(writer.isEmpty());
    // A later flush appends to the same target after the earlier pairs.
    writer.enqueue("c", "3");
    writer.flush();
    assertEquals(List.of(Map.entry("b", "1"), Map.entry("a", "2"), Map.entry("c", "3")),
        target.pairs);
  }
}
