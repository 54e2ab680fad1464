/*
 * Checks that AsysQueryMapper rewrites catalog SQL into queries against the tables of an
 * AsysCatalog's db connection, which the test fills by hand. ASYS_TABLES and ASYS_VIEWS read the
 * same asys_tables rows and are told apart by the last column, and constraint columns are found
 * through their ConstraintId.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class AsysQueryMapperTest {

  @Test
  void typeListFiltersTablesAndViews() throws Exception {
    AsysQueryMapper mapper = new AsysQueryMapper(new ServerConnection(new Properties()));
    AsysCatalog catalog = new AsysCatalog();
    catalog.db.createStatement().execute("INSERT INTO asys_tables VALUES ('T1', 'T1', '', '', 'TABLE'), ('V1', 'V1', '', '', 'VIEW')");
    // Lowercase input maps as well.
    assertEquals("T1", onlyId(catalog, mapper.map("select * from asys_tables")));
    assertEquals("V1", onlyId(catalog, mapper.map("SELECT * FROM ASYS_VIEWS")));
    // constraint columns join their constraint through ConstraintId
    catalog.db.createStatement().execute("INSERT INTO asys_constraints VALUES ('PK_T1', 'T1', 'PK_T1', 'PRIMARY KEY');"
        + "INSERT INTO asys_constraintcolumns VALUES ('CC1', 'PK_T1', 'T1.A')");
    ResultSet rs = catalog.db.createStatement().executeQuery(mapper.map("SELECT * FROM ASYS_CONSTRAINTCOLUMNS"));
    assertEquals(true, rs.next());
    assertEquals("T1.A", rs.getString("ColumnId"));
  }

  /**
   * Fails unless the query yields exactly one row, and returns that row's Id.
   */
  private static String onlyId(AsysCatalog catalog, String sql) throws Exception {
    ResultSet rs = catalog.db.createStatement().executeQuery(sql);
    rs.next();
    String id = rs.getString("Id");
    assertEquals(false, rs.next());
    return id;
  }
}
