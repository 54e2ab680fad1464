/*
 * Checked, so callers must catch or declare it; the second constructor keeps the cause.
 */
package GarlaNo;

/**
 * The checked failure of a driver operation.
 */
public class PlatformException extends Exception {
  public PlatformException(String message) {
    super(message);
  }

  public PlatformException(String message, Throwable cause) {
    super(message, cause);
  }
}
