/*
 * Runs the GetRowCount procedure through a StandIn connection and checks its one Count column
 * against the number of rows a SELECT with the same condition returns, and checks its error
 * messages.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.Test;

class RowCountProcedureTest {
  /**
   * Z_CUSTOM_READ_TABLE is named explicitly; the errors test expects the count to fail without it.
   */
  private static final String COUNT = "EXEC GetRowCount Table='SFLIGHT', ReadTableFunction='Z_CUSTOM_READ_TABLE'";

  @Test
  void countThroughDriver() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(List.of("Count", "10"), StandIn.rows(c, COUNT));
      String where = "CARRID = 'LH' OR PRICE > 800";
      // StandIn.rows puts the header line first, so one is subtracted to get the row count.
      int selected = StandIn.rows(c, "SELECT CARRID FROM SFLIGHT WHERE " + where).size() - 1;
      // Single quotes in the condition are doubled so it fits inside the quoted Query value.
      assertEquals(List.of("Count", "" + selected), StandIn.rows(c, COUNT + ", Query='" + where.replace("'", "''") + "'"));
    }
  }

  @Test
  void errors() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals("The row count could not be determined. Make sure the custom RFC_READ_TABLE has been added.",
          StandIn.error(c, "EXEC GetRowCount Table='SFLIGHT'"));
      assertEquals("The parameter Table is required.", StandIn.error(c, "EXEC GetRowCount Query='CARRID = ''LH'''"));
      // With RFCURL set, the long condition fails with an error 500 message that quotes the
      // condition.
      assertTrue(StandIn.error(c, COUNT + ", RFCURL=http://sap, Query='CARRID = ''" + "X".repeat(70) + "'''")
          .startsWith("ERROR: 500. Message: Failed on condition \"CARRID = 'XXX"));
    }
  }
}
