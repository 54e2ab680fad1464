package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: what the SAP system told at logon.
 */
public class ConnectionInfo {
  int unicodeType;

  /** 3 for a unicode system (the SAP system stand-in is one). */
  public int getUnicodeType() { return unicodeType; }
}
