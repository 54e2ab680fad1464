/*
 * write(byte[]) goes through writeBytes, so unlike OutputStream's version it declares no
 * IOException.
 */
package GarlaNo;

import java.io.ByteArrayOutputStream;

/**
 * Collects encoded bytes; wrap frames all of them as the content of one DER element.
 */
class EncodingBuffer extends ByteArrayOutputStream {
  @Override
  public void write(byte[] bytes) {
    writeBytes(bytes);
  }

  /** Puts the tag and the DER length in front of everything written so far. */
  void wrap(int tag) {
    byte[] content = toByteArray();
    reset();
    write(tag);
    int length = content.length;
    if (length < 0x80) {
      write(length);
    } else {
      // This is the number of bytes the length needs: 300 has 23 leading zeros, (39 - 23) / 8 = 2,
      // so 82 01 2C is written.
      int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
      write(0x80 + count);
      for (int i = count - 1; i >= 0; i--) {
        // write(int) keeps only the low byte, so each shift emits the next byte, high first.
        write(length >>> 8 * i);
      }
    }
    writeBytes(content);
  }
}
