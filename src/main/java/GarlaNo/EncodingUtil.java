/*
 * Small conversions between ints, bytes and text for the encoding code.
 */
package GarlaNo;

/**
 * Turns values into bytes and bytes into text.
 */
class EncodingUtil {
  /** The one low byte of value, as OutputStream.write(int) means it. */
  static byte[] toBytes(int value) {
    // Higher bits are dropped, so 0x1FF gives the single byte 0xFF.
    return new byte[] {(byte) value};
  }

  /** length bytes from offset, read as UTF-8. */
  static String toText(byte[] bytes, int offset, int length) {
    return StringUtil.decode(bytes, offset, length, null);
  }
}
