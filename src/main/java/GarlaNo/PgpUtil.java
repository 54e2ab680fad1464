/*
 * Static helpers for hex output into a ByteString and the current time.
 */
package GarlaNo;

import java.util.HexFormat;

/**
 * Small helpers of the OpenPGP classes.
 */
final class PgpUtil {
  private PgpUtil() {
  }

  /** Appends the first length bytes as upper-case hex to out. */
  static void toHex(byte[] bytes, int length, ByteString out) {
    // Formats only the first length bytes, e.g. {0x0A, 0xFF} with length 2 appends "0AFF".
    out.append(HexFormat.of().withUpperCase().formatHex(bytes, 0, length).getBytes());
  }

  static long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
