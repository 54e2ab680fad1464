/*
 * Checks that ByteArrayBuilder copies a byte range, writes nothing for a null source, returns
 * snapshots that later writes leave unchanged, and grows past 300 bytes.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ByteArrayBuilderTest {
  @Test
  void growsAndCopiesRanges() {
    ByteArrayBuilder builder = new ByteArrayBuilder();
    // Indices 2 to 5 of abcdef give cde, so the end index is exclusive.
    builder.writeRange("abcdef".getBytes(), 2, 5).writeRange(null, 0, 9);
    byte[] snapshot = builder.toByteArray();
    String tail = "0123456789".repeat(30);
    builder.writeBytes(tail.getBytes());

    assertArrayEquals("cde".getBytes(), snapshot);
    assertEquals("cde" + tail, builder.toString());
  }
}
