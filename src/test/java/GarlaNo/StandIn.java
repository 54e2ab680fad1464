/*
 * Test helper that starts SapSystem on the first free port from 3300 to 3399 and opens driver
 * connections to it, plus helpers that flatten a query's result or failure into strings. The
 * port's distance from 3300 is kept as the system number, so later calls skip the start loop and
 * connect to the same server.
 */
package GarlaNo;

import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import sapsystem.SapSystem;

/** Starts the SAP system stand-in once, on a free port of 3300..3399, and runs SQL through the driver on it. */
final class StandIn {
  /**
   * Stays -1 until a start succeeds; connect is synchronized, so tests calling it at once start
   * only one server.
   */
  private static int systemNumber = -1;

  static synchronized Connection connect(String properties) throws Exception {
    // The loop ends at the first successful start; if all 100 ports are taken, systemNumber stays
    // -1 and goes into the URL as is.
    for (int port = 3300; systemNumber < 0 && port < 3400; port++) {
      try {
        SapSystem.start(port, "stubs/sapdata");
        // Port 3305, for example, gives system number 5; the URL carries the number, not the port.
        systemNumber = port - 3300;
      } catch (BindException e) {
        // taken, try the next
      }
    }
    // properties comes last, after the fixed settings; an empty string adds nothing.
    return DriverManager.getConnection("jdbc:saperp:Host=localhost;SystemNumber=" + systemNumber
        + ";Client=100;User=DEVELOPER;Password=secret;" + properties);
  }

  /** The column names, then each row, as "a|b|..." with the values trimmed. */
  static List<String> rows(Connection connection, String sql) throws SQLException {
    List<String> lines = new ArrayList<String>();
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      // Without metadata the column count is 0, so the header and every row come out as empty
      // strings.
      int count = rs.getMetaData() == null ? 0 : rs.getMetaData().getColumnCount();
      // The first pass writes column names without moving the cursor; every later pass calls next
      // first, so the header line is present even for an empty result.
      for (boolean header = true; header || rs.next(); header = false) {
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= count; i++) {
          line.append(i > 1 ? "|" : "").append(header ? rs.getMetaData().getColumnName(i) : rs.getString(i).trim());
        }
        lines.add(line.toString());
      }
    }
    return lines;
  }

  /** The message of the SQLException the statement fails with. */
  static String error(Connection connection, String sql) {
    try {
      rows(connection, sql);
      // null means the statement ran without error.
      return null;
    } catch (SQLException e) {
      return e.getMessage();
    }
  }
}
