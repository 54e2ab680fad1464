package GarlaNo;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the SAP RFC client library: one field of a function's interface or of a table row.
 */
public class FunctionField {
  String name;
  int type;
  int length;
  int tableIndex = -1;
  String value;

  public String getName() { return name; }

  /** RFC type code: 0 CHAR, 1 DATE, 2 BCD, 3 TIME, 4 BYTE, 5 TABLE, 6 NUM, 7 FLOAT, 8 INT, 9 INT2, 10 INT1, 29 STRING, 30 XSTRING. */
  public int getType() { return type; }

  public int getLength() { return length; }

  /** The index of the table this field stands for, or -1. */
  public int getTableIndex() { return tableIndex; }

  /** The value in UTF-8; empty when none is set. */
  public byte[] getValue() { return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8); }

  /** Fails with RfcException when the value is longer than the field; null clears it. */
  public void setValue(String value) {
    if (value != null && length > 0 && value.length() > length) {
      throw new RfcException("The value for field " + name + " is " + value.length()
          + " characters long; the field holds " + length + ".");
    }
    this.value = value;
  }
}
