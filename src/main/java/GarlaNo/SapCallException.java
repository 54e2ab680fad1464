package GarlaNo;

/**
 * A failed call of an SAP function module.
 */
class SapCallException extends PlatformException {
  SapCallException(String message) {
    super(message);
  }

  SapCallException(Exception cause) {
    super(cause.getMessage(), cause);
  }
}
