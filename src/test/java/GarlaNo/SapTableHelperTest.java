/*
 * Checks SapTableHelper's value conversions (language letters, trailing minus signs, dates, times,
 * digit tests and name cleaning), how ColumnInfo.getTypeName sets a column's length from its type
 * code, and the codes SelectionOptions.toSelectionCode writes.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SapTableHelperTest {

  @Test
  void valueRules() throws Exception {
    SapTableHelper helper = new SapTableHelper();
    assertEquals('D', SapTableHelper.getLanguageChar("DE"));
    // An unknown language code falls back to E.
    assertEquals('E', SapTableHelper.getLanguageChar("XX"));
    assertEquals("-12.50", SapTableHelper.normalizeSign("12.50-"));
    assertEquals("-12.50", SapTableHelper.normalizeSign("   12.50-"));
    // A value with a leading asterisk gives an empty string.
    assertEquals("", SapTableHelper.normalizeSign("*12"));
    assertEquals("2024-02-29", helper.formatDateString("20240229", 0, 0));
    // An invalid date rolls over: 2023 has February 28 as its last day, and day 31 lies three days
    // past it, giving March 3.
    assertEquals("2023-03-03", helper.formatDateString("20230231", 0, 0));
    assertNull(helper.formatDateString("00000000", 0, 0));
    assertEquals("23:59:59", SapTableHelper.formatTimeString("235959"));
    // 24:00:00 is out of range and gives null.
    assertNull(SapTableHelper.formatTimeString("240000"));
    assertTrue(SapTableHelper.isDigits("0042"));
    assertFalse(SapTableHelper.isDigits("-1"));
    // The empty string does not count as digits.
    assertFalse(SapTableHelper.isDigits(""));
    assertEquals("MYTAB1", SapTableHelper.stripNonWordChars("MY-TAB 1"));

    SapTableHelper.ColumnInfo packed = helper.new ColumnInfo();
    packed.typeCode = "P";
    packed.internalType = "CURR";
    packed.length = 7;
    packed.lengthText = "2";
    // getTypeName is called for its effect on length: a P column of internal type CURR goes from 7
    // to 13.
    packed.getTypeName();
    assertEquals(13, packed.length);
    SapTableHelper.ColumnInfo other = helper.new ColumnInfo();
    other.typeCode = "I";
    other.getTypeName();
    assertEquals(10, other.length);
    other = helper.new ColumnInfo();
    other.typeCode = "Q";
    // The unknown type code Q gives an empty type name.
    assertEquals("", other.getTypeName());
  }

  @Test
  void selectionCode() {
    ByteString buffer = new ByteString();
    // 0 writes S and returns 1, 1 writes P, and any other value throws SapClientException with
    // code 830.
    assertEquals(1, SelectionOptions.toSelectionCode(0, buffer));
    assertEquals("S", buffer.getText());
    SelectionOptions.toSelectionCode(1, buffer);
    assertEquals("P", buffer.getText());
    assertEquals(830, assertThrows(SapClientException.class, () -> SelectionOptions.toSelectionCode(2, buffer)).getCode());
  }
}
