/*
 * Checks that a cloned KeyRecord can change its name without changing the original's, so the two
 * do not share their name text.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KeyRecordTest {

  @Test
  void cloneKeepsItsOwnText() throws Exception {
    KeyRecord original = new KeyRecord();
    original.setName("alice");
    KeyRecord copy = (KeyRecord) original.clone();
    copy.setName("bob");
    assertEquals("alice", original.getName());
    assertEquals("bob", copy.getName());
  }
}
