package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: one field of a function's interface or of a table row.
 * SKELETON.
 */
public class FunctionField {
  public String getName() { return null; }

  /** RFC type code: 0 CHAR, 1 DATE, 2 BCD, 3 TIME, 4 BYTE, 5 TABLE, 6 NUM, 7 FLOAT, 8 INT, 9 INT2, 10 INT1, 29 STRING, 30 XSTRING. */
  public int getType() { return 0; }

  public int getLength() { return 0; }

  /** The index of the table this field stands for, or -1. */
  public int getTableIndex() { return -1; }

  public byte[] getValue() { return null; }

  /** Fails with RfcException when the value is longer than the field; null clears it. */
  public void setValue(String value) { }
}
