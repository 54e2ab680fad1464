/*
 * Builds texts with MessageFormat, where {0}, {1} take the arguments in order and a literal single
 * quote must be doubled.
 */
package GarlaNo;

import java.text.MessageFormat;

/**
 * Message texts: patterns filled by MessageFormat.
 */
class Messages {
  static String text(String pattern, Object... args) {
    return MessageFormat.format(pattern, args);
  }

  /** The failure of operation op, with the filled pattern as its message. */
  static PlatformException error(String op, String pattern, Object[] args) {
    return new PlatformException(text(pattern, args));
  }
}
