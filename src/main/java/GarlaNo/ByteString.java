/*
 * Keeps one byte array that is replaced on every change, so each append copies the whole content;
 * text goes in and out as UTF-8.
 */
package GarlaNo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable run of bytes that can also be read and written as UTF-8 text.
 */
public class ByteString {
  private byte[] data = new byte[0];

  public void clear() {
    data = new byte[0];
  }

  /** Replaces the content with the text's bytes and returns their count. */
  public int assign(String text) {
    // null counts as empty and gives 0; the count is of UTF-8 bytes, so "é" gives 2.
    data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    return data.length;
  }

  public void setText(String text) {
    assign(text);
  }

  public String getText() {
    return new String(data, StandardCharsets.UTF_8);
  }

  public void append(byte[] bytes) {
    int old = data.length;
    data = Arrays.copyOf(data, old + bytes.length);
    System.arraycopy(bytes, 0, data, old, bytes.length);
  }

  public byte[] getBytes() {
    // Returns the array itself, so a caller's change to it shows in this object.
    return data;
  }

  public int length() {
    return data.length;
  }

  /** True when both hold at least n bytes and their last n bytes are equal. */
  public boolean matches(ByteString other, int n) {
    // Compares suffixes: with n = 2, "abc" and "xbc" match, and n = 0 matches any non-null other.
    return other != null && data.length >= n && other.data.length >= n
        && Arrays.equals(data, data.length - n, data.length, other.data, other.data.length - n, other.data.length);
  }
}
