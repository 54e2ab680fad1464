package GarlaNo;

/**
 * A failure of a client-side SAP setting, with a numeric code.
 */
public class SapClientException extends RuntimeException {
  private final int code;

  public SapClientException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
