package GarlaNo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The catalog that answers the ASYS_ queries: an in-memory H2 database of one JDBC connection,
 * created from the schema file asys.sql.
 */
class AsysCatalog {
  final Connection db;

  AsysCatalog() throws SQLException {
    db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:GarlaNo/asys.sql'");
  }
}
