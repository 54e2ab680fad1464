/*
 * Tests the saperp JDBC driver both through DriverManager and directly: a matching URL yields a
 * connection whose statements are SAPERPStatement, getPropertyInfo takes values from the URL or
 * from defaults and marks required ones, and a URL of another scheme is refused.
 */
package cdata.jdbc.saperp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SAPERPDriverTest {
  static final String URL = "jdbc:saperp:Host=localhost;SystemNumber=00;Client=100;User=u;Password=p";

  @Test
  void driverIsFoundThroughDriverManager() throws SQLException {
    try (Connection conn = DriverManager.getConnection(URL)) {
      assertInstanceOf(SAPERPStatement.class, conn.createStatement());
    }
    Map<String, DriverPropertyInfo> infos = new HashMap<>();
    // The entries are keyed by name so that the checks below can look them up; if a name came
    // twice, only the last entry would be kept.
    for (DriverPropertyInfo info : DriverManager.getDriver(URL).getPropertyInfo(URL, new Properties())) {
      infos.put(info.name, info);
    }
    assertEquals("localhost", infos.get("Host").value);
    assertTrue(infos.get("User").required);
    // ReadTableFunction does not appear in URL, so this value has to come from the driver's own
    // default.
    assertEquals("RFC_READ_TABLE", infos.get("ReadTableFunction").value);
    assertTrue(infos.containsKey("Client"));
  }

  @Test
  void urlRules() throws SQLException {
    // By the java.sql.Driver contract, connect returns null rather than throwing for a URL it does
    // not accept, so that DriverManager can try other drivers.
    assertNull(new SAPERPDriver().connect("jdbc:other:Host=localhost", new Properties()));
    // Invisible properties stay out of the list; allowed values become choices.
    Map<String, DriverPropertyInfo> infos = new HashMap<>();
    for (DriverPropertyInfo info : new SAPERPDriver().getPropertyInfo(URL, new Properties())) {
      infos.put(info.name, info);
    }
    assertTrue(infos.size() < 218);
    assertTrue(infos.values().stream().anyMatch(i -> i.choices != null && i.choices.length > 1));
  }
}
