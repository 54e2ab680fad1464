package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: a failed logon or call, with the SAP error text.
 */
public class RfcException extends RuntimeException {
  public RfcException(String message) {
    super(message);
  }
}
