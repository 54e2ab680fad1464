/*
 * Reads SFLIGHT and ZCARRNOTE through the driver, by SQL and by the GetTable procedure, and checks
 * that each push type, delimiter setting and read-table function gives the same rows, along with
 * the procedure's error messages. Connections come from StandIn, which starts the server once for
 * all tests.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import org.junit.jupiter.api.Test;

class SapTableReaderTest {
  /**
   * LH ends with a comma and blank so each test can append one more option, and the doubled quotes
   * put 'LH' inside the quoted Query.
   */
  private static final String LH = "EXEC GetTable Table='SFLIGHT', Cols='CARRID,CONNID,PRICE', Query='CARRID = ''LH''', ";
  /**
   * Column names come back lowercase, values are trimmed by StandIn.rows, and the repeated row is
   * kept.
   */
  private static final List<String> LH_ROWS = List.of("carrid|connid|price", "LH|0400|666.00", "LH|0400|666.00", "LH|0402|1137.60");
  /**
   * CARRID = ' is 10 characters, plus 70 X's and a closing quote makes 81, more than the 72 the
   * field holds.
   */
  private static final String LONG = "EXEC GetTable Table='SFLIGHT', Query='CARRID = ''" + "X".repeat(70) + "'''";

  @Test
  void selectThroughDriver() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(List.of("carrid|connid|fldate", "LH|0400|20240110", "LH|0400|20240217"),
          StandIn.rows(c, "SELECT CARRID, CONNID, FLDATE FROM SFLIGHT WHERE CARRID = 'LH' OR PRICE > 800 LIMIT 2 OFFSET 1"));
    }
    // unset SystemNumber and ReadTableFunction take their defaults: port 3300, and rows of 557 characters through ET_DATA
    try (Connection plain = DriverManager.getConnection("jdbc:saperp:Host=localhost;Client=100;User=DEVELOPER;Password=secret")) {
      // The trailing semicolon is accepted, and four lines mean a header plus three rows.
      assertEquals(4, StandIn.rows(plain, "SELECT * FROM ZCARRNOTE;").size());
    }
  }

  @Test
  void pushModesAndRowLayouts() throws Exception {
    // Both connections use RFC_READ_TABLE, the second adding GET_SORTED, and the loop expects the
    // same rows from either.
    try (Connection etData = StandIn.connect("ReadTableFunction=RFC_READ_TABLE");
        Connection fixed = StandIn.connect("ReadTableFunction=RFC_READ_TABLE;RFCReadTableOptions=GET_SORTED")) {
      for (Connection c : List.of(etData, fixed)) {
        assertEquals(LH_ROWS, StandIn.rows(c, LH + "PushType=Event"));
        assertEquals(LH_ROWS, StandIn.rows(c, LH + "PushType=Batch"));
        assertEquals(LH_ROWS, StandIn.rows(c, LH + "UseDelimiter=true"));
        assertEquals(LH_ROWS, StandIn.rows(c, LH + "UseDelimiter=true, PushType=Batch"));
        // NoData=X yields no columns and no rows, so only an empty header line remains.
        assertEquals(List.of(""), StandIn.rows(c, LH + "NoData=X"));
      }
      // DATA rows hold 512 characters, so fixed-width rows fail with a hint
      assertTrue(StandIn.error(fixed, "EXEC GetTable Table='ZCARRNOTE'").endsWith("Please select fewer columns and try again."));
    }
  }

  @Test
  void errors() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals("The parameter Table is required.", StandIn.error(c, "EXEC GetTable Cols='CARRID'"));
      assertEquals("TABLE_NOT_AVAILABLE: table NOPE is not in the dictionary", StandIn.error(c, "SELECT * FROM NOPE"));
      assertEquals("The value for field TEXT is 81 characters long; the field holds 72.", StandIn.error(c, LONG));
      // With RFCURL set, the same condition gets past the length check and the error comes back
      // with code 500, quoting the condition.
      assertTrue(StandIn.error(c, LONG + ", RFCURL=http://sap").startsWith("ERROR: 500. Message: Failed on condition \"CARRID = 'XXX"));
    }
  }
}
