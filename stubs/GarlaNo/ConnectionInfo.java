package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: what the SAP system told at logon. SKELETON.
 */
public class ConnectionInfo {
  /** 3 for a unicode system. */
  public int getUnicodeType() { return 0; }
}
