/*
 * Builds a private in-memory SQL catalog of an SAP system so ASYS_ queries can be answered with
 * plain SQL. The constructor creates the H2 database and runs the schema script. fill then reads
 * three dictionary tables through SapTableReader and writes catalog rows with insert. The table
 * pass must come first, because the names it collects are what the column pass uses to skip other
 * tables. Function modules are not filtered, and each one costs a further FunctionProcedureBuilder
 * call for its parameters.
 */
package GarlaNo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The catalog that answers the ASYS_ queries: an in-memory H2 database of one JDBC connection,
 * created from the schema file asys.sql and filled from the SAP system's dictionary (DD02L tables,
 * DD03L columns and key fields, TFDIR function modules and their parameters).
 */
class AsysCatalog {
  final Connection db;

  AsysCatalog() throws SQLException {
    // An unnamed in-memory H2 URL gives a database private to this one connection that lasts as
    // long as db stays open; INIT runs the schema script when it opens.
    db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:GarlaNo/asys.sql'");
  }

  /** Fills the catalog from the connection's SAP system. */
  void fill(ServerConnection server) throws SQLException, PlatformException {
    String catalog = server.getDestination();
    String schema = server.getSystemName();
    // Tables and Views, when set, name the tables and the views to list.
    Set<String> tables = new HashSet<String>();
    ResultSet rs = StatementBase.run(new SapTableReader(), server, Map.of("Table", "DD02L", "Cols", "TABNAME,TABCLASS"));
    while (rs.next()) {
      String table = rs.getString("TABNAME").trim();
      // A TABCLASS of VIEW is checked against the Views property, and any other class against
      // Tables.
      boolean view = "VIEW".equals(rs.getString("TABCLASS").trim());
      if (isNamed(server.getProperty(view ? "Views" : "Tables"), table)) {
        tables.add(table);
        insert("asys_tables", table, table, catalog, schema, view ? "VIEW" : "TABLE");
      }
    }
    // Columns; the key fields of a table make its PRIMARY KEY constraint.
    SapTableHelper helper = new SapTableHelper();
    // Holds the tables whose PRIMARY KEY row is already written, so each table gets exactly one
    // however many key fields it has.
    Set<String> keys = new HashSet<String>();
    rs = StatementBase.run(new SapTableReader(), server,
        Map.of("Table", "DD03L", "Cols", "TABNAME,FIELDNAME,POSITION,KEYFLAG,INTTYPE,DATATYPE,LENG,DECIMALS"));
    while (rs.next()) {
      String table = rs.getString("TABNAME").trim();
      if (!tables.contains(table)) {
        continue;
      }
      SapTableHelper.ColumnInfo column = helper.new ColumnInfo();
      column.fieldName = rs.getString("FIELDNAME").trim();
      column.typeCode = rs.getString("INTTYPE").trim();
      column.internalType = rs.getString("DATATYPE").trim();
      column.length = StringUtil.toInt(rs.getString("LENG"));
      column.lengthText = rs.getString("DECIMALS");
      String id = table + "." + column.fieldName;
      boolean key = "X".equals(rs.getString("KEYFLAG").trim());
      // Key fields get 0 and the rest 1 in this column; the id joins table and field, e.g.
      // SFLIGHT.CARRID.
      insert("asys_tablecolumns", id, table, column.fieldName, StringUtil.toInt(rs.getString("POSITION")), key ? 0 : 1,
          column.getTypeName(), 0, false, column.getDecimals());
      if (key) {
        String constraint = "PK_" + table;
        // add is true only for a table's first key field: SFLIGHT with keys CARRID and CONNID gets
        // one PK_SFLIGHT row and two constraint-column rows.
        if (keys.add(table)) {
          insert("asys_constraints", constraint, table, constraint, "PRIMARY KEY");
        }
        insert("asys_constraintcolumns", constraint, constraint, id);
      }
    }
    // Function modules, each with the parameters FunctionProcedureBuilder describes.
    rs = StatementBase.run(new SapTableReader(), server, Map.of("Table", "TFDIR", "Cols", "FUNCNAME"));
    while (rs.next()) {
      String function = rs.getString("FUNCNAME").trim();
      insert("asys_procedures", function, function, catalog, schema, "PROCEDURE");
      ResultSet parameters = StatementBase.run(new FunctionProcedureBuilder(), server, Map.of("ProcedureName", function));
      // Ordinals count from 1 in the order the parameters come back.
      for (int ordinal = 1; parameters.next(); ordinal++) {
        String name = parameters.getString("ParameterName");
        insert("asys_procedureparameters", function + "." + name, function, name, ordinal,
            parameters.getString("Direction"), parameters.getString("DataTypeName"), null);
      }
    }
  }

  /** True when the comma-separated list is empty or names the table. */
  private static boolean isNamed(String list, String table) {
    // An unset or empty property lists every table.
    if (StringUtil.isEmpty(list)) {
      return true;
    }
    // Entries are trimmed and matched ignoring case, so "SCARR, sflight" names SFLIGHT.
    for (String name : list.split(",")) {
      if (name.trim().equalsIgnoreCase(table)) {
        return true;
      }
    }
    return false;
  }

  /** Inserts one row, the values as parameters. */
  private void insert(String table, Object... values) throws SQLException {
    // One placeholder per value, so three values give VALUES (?,?,?); the table name goes into the
    // SQL text as given, and only fill's fixed catalog names are passed.
    try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + table + " VALUES (?" + ",?".repeat(values.length - 1) + ")")) {
      for (int i = 0; i < values.length; i++) {
        insert.setObject(i + 1, values[i]);
      }
      insert.executeUpdate();
    }
  }
}
