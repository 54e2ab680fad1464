/*
 * Checks that PacketCodec encodes a header, a body and an optional checksum as an outer element
 * tagged 48 holding fields tagged 4, with short- and long-form lengths, and decodes them back.
 * Decoding is also fed ever longer prefixes of the bytes: it must report complete only once the
 * whole packet is present, and must not take a following packet for the checksum.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PacketCodecTest {
  /**
   * A null checksum leaves the checksum codec absent, so no checksum field is written.
   */
  private static byte[] encode(String header, byte[] body, String checksum) {
    PacketCodec packet = new PacketCodec();
    packet.headerCodec.value = header.getBytes();
    packet.bodyCodec.value = body;
    if (checksum != null) {
      packet.checksumCodec.value = checksum.getBytes();
      packet.checksumCodec.setPresent(true);
    }
    EncodingBuffer out = new EncodingBuffer();
    packet.encode(out);
    return out.toByteArray();
  }

  @Test
  void encodesAndDecodesWithAndWithoutChecksum() {
    byte[] plain = encode("hd", "body".getBytes(), null);
    // The outer length 10 covers the header field (tag, length and 2 bytes) and the body field
    // (tag, length and 4 bytes): 4 + 6 = 10.
    assertArrayEquals(new byte[] {48, 10, 4, 2, 'h', 'd', 4, 4, 'b', 'o', 'd', 'y'}, plain);
    byte[] body = new byte[300];
    Arrays.fill(body, (byte) 7);
    byte[] summed = encode("hd", body, "ck");
    // long-form lengths: 4 + 304 + 4 = 312 = 0x0138, 300 = 0x012C
    assertArrayEquals(new byte[] {48, (byte) 0x82, 1, 56, 4, 2, 'h', 'd', 4, (byte) 0x82, 1, 44},
        Arrays.copyOf(summed, 12));

    // Each encoding decodes in one call that consumes exactly its full length.
    for (byte[] bytes : new byte[][] {plain, summed}) {
      PacketCodec packet = new PacketCodec();
      assertEquals(bytes.length, packet.read(bytes, 0));
      assertTrue(packet.complete);
      assertEquals("hd", new String(packet.headerCodec.value));
      // The checksum is present after decoding exactly when one was encoded.
      assertEquals(bytes == summed, packet.checksumCodec.isPresent());
    }
    PacketCodec packet = new PacketCodec();
    packet.read(summed, 0);
    assertArrayEquals(body, packet.bodyCodec.value);
    assertEquals("ck", new String(packet.checksumCodec.value));
  }

  @Test
  void decodesBytesArrivingInPiecesAndDecidesChecksumInsideThePacket() {
    byte[] plain = encode("hd", "body".getBytes(), null);
    byte[] summed = encode("hd", "body".getBytes(), "ck");
    // every cut (inside header, body, checksum, right after the body) stays incomplete
    for (byte[] bytes : new byte[][] {plain, summed}) {
      PacketCodec packet = new PacketCodec();
      // The same codec gets prefixes from offset 0, from empty up to one byte short; none
      // completes it, and the full read afterwards still succeeds.
      for (int cut = 0; cut < bytes.length; cut++) {
        packet.read(Arrays.copyOf(bytes, cut), 0);
        assertFalse(packet.complete, "cut at " + cut);
      }
      assertEquals(bytes.length, packet.read(bytes, 0));
      assertTrue(packet.complete);
      assertEquals("body", new String(packet.bodyCodec.value));
      assertEquals(bytes == summed, packet.checksumCodec.isPresent());
    }
    // the next packet (also tagged 48) right behind is not taken for a checksum
    byte[] two = Arrays.copyOf(plain, plain.length + summed.length);
    System.arraycopy(summed, 0, two, plain.length, summed.length);
    PacketCodec packet = new PacketCodec();
    // Only the first packet's bytes are consumed: its outer length ends after the body, while a
    // checksum lies inside the outer length, so the tag-48 bytes behind it are left unread.
    assertEquals(plain.length, packet.read(two, 0));
    assertTrue(packet.complete);
    assertFalse(packet.checksumCodec.isPresent());
  }
}
