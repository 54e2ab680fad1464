/*
 * Encodes and decodes DER elements for the packet classes. encode wraps value in its tag and
 * length through an EncodingBuffer. read parses tag and length, then hands the content to decode,
 * which subclasses override, using finishDecode and peekTag to walk nested content up to end.
 * Decoding can be repeated with more bytes: while the length or the content is still incomplete,
 * the result stops before the content and complete stays false.
 */
package GarlaNo;

import java.util.Arrays;

/**
 * An element in DER form: tag, length, content. By default it is primitive and its content is
 * the bytes in value; elements made of other elements override encode and decode.
 */
abstract class EncodableElement {
  protected int tag;
  byte[] value = new byte[0];
  /** Set once decoding has reached the end of the content. */
  boolean complete;
  /** Where the content ends in the buffer being read, once the length has arrived. */
  int end;

  public void encode(EncodingBuffer handler) throws CryptoException {
    EncodingBuffer buffer = new EncodingBuffer();
    buffer.write(value);
    buffer.wrap(tag);
    handler.write(buffer.toByteArray());
  }

  /** Decodes the content from position; returns the position reached. */
  protected int decode(byte[] buffer, int position) {
    // The content has not all arrived, so nothing is consumed and value keeps its old bytes.
    if (end > buffer.length) {
      return position;
    }
    value = Arrays.copyOfRange(buffer, position, end);
    return finishDecode(buffer, end);
  }

  /**
   * Reads the element at position from the bytes that have arrived so far: tag and length, then
   * the content through decode. Can be called again with the same bytes and more.
   */
  int read(byte[] buffer, int position) {
    // In short form the content starts after one tag byte and one length byte; the tag byte is not
    // checked here.
    int start = position + 2;
    if (start > buffer.length) {
      return position;
    }
    int length = buffer[position + 1] & 0xFF;
    if (length >= 0x80) {
      // In long form the low seven bits count the length bytes: 82 01 2C gives two bytes and
      // length 300, so end is position + 304.
      start += length - 0x80;
      if (start > buffer.length) {
        return position;
      }
      length = 0;
      for (int i = position + 2; i < start; i++) {
        length = length << 8 | buffer[i] & 0xFF;
      }
    }
    end = start + length;
    return decode(buffer, start);
  }

  /** Ends a decode at offset: the element is complete when its whole content was used. */
  protected int finishDecode(byte[] buffer, int offset) {
    // An offset short of end leaves complete false.
    complete = offset == end;
    return offset;
  }

  /** The tag of the element at position inside the content, or -1 where the content ends. */
  protected int peekTag(byte[] buffer, int position) {
    return position < end ? buffer[position] & 0xFF : -1;
  }
}
