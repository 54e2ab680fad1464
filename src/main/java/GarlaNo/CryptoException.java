/*
 * Unchecked, so encoding code can throw it without declaring it; getCode returns the number given
 * to the constructor.
 */
package GarlaNo;

/**
 * A failure of a cryptographic or encoding step, with a numeric code.
 */
public class CryptoException extends RuntimeException {
  private final int code;

  public CryptoException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
