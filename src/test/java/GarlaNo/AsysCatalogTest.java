/*
 * Checks that catalog queries on the ASYS_ tables, run through a driver connection from StandIn,
 * answer from the dictionary data for SFLIGHT, and that FunctionProcedureBuilder lists a
 * function's parameters in a fixed order. Both tests flatten result sets into one string with the
 * rows helper, so each expected literal depends on row order and on the column names passed to it.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class AsysCatalogTest {

  @Test
  void catalogQueriesAnswerFromTheSapDictionary() throws Exception {
    // Tables=SFLIGHT is appended to the connection URL, and the first assertion expects
    // ASYS_TABLES to list only SFLIGHT under it.
    try (Connection c = StandIn.connect("Tables=SFLIGHT")) {
      Statement s = c.createStatement();
      assertEquals("[SFLIGHT]", rows(s.executeQuery("SELECT * FROM ASYS_TABLES"), "TableName"));
      // Scale is 0 for every column except PRICE, the only decimal, and Ordinal runs 1 to 9 in
      // dictionary order.
      assertEquals("[1 MANDT string 0, 2 CARRID string 0, 3 CONNID string 0, 4 FLDATE date 0, 5 PRICE decimal 2, "
          + "6 CURRENCY string 0, 7 PLANETYPE string 0, 8 SEATSMAX int 0, 9 SEATSOCC int 0]",
          rows(s.executeQuery("SELECT * FROM ASYS_TABLECOLUMNS"), "Ordinal ColumnName DataType Scale"));
      // The four key columns appear as table-qualified ColumnId values, all under the one
      // constraint id.
      assertEquals("[PK_SFLIGHT SFLIGHT.MANDT, PK_SFLIGHT SFLIGHT.CARRID, PK_SFLIGHT SFLIGHT.CONNID, PK_SFLIGHT SFLIGHT.FLDATE]",
          rows(s.executeQuery("SELECT * FROM ASYS_CONSTRAINTCOLUMNS"), "ConstraintId ColumnId"));
      // Only containment is checked, since the parameter list holds more rows than this one.
      assertTrue(rows(s.executeQuery("SELECT * FROM ASYS_PROCEDUREPARAMETERS"), "ParentId ParameterName Direction")
          .contains("RFC_READ_TABLE QUERY_TABLE IN"));
      // not a catalog query: read as an SAP table
      assertEquals("TABLE_NOT_AVAILABLE: table ASYS_OTHER is not in the dictionary", StandIn.error(c, "SELECT * FROM ASYS_OTHER"));
    }
  }

  @Test
  void functionParametersComeInOrder() throws Exception {
    // The cast reaches the connection's server field, and the builder runs against it with the
    // procedure name given as a map entry instead of SQL text.
    ServerConnection server = ((ConnectionBase) StandIn.connect("")).server;
    // import, ReturnTables, standalone table, the export table's columns, RESULT_TABLE, the standalone table's columns
    ResultSet rs = StatementBase.run(new FunctionProcedureBuilder(), server, Map.of("ProcedureName", "bapi_user_get_detail"));
    // The lowercase name still resolves. Table parameters carry their column layout as JSON in
    // StructInfo, and each field of a structure comes out as a RESULT_COLUMN named
    // structure_field, as DEFAULTS_DATFM and RETURN_TYPE show.
    assertEquals("[USERNAME IN string 12 null, ReturnTables IN string null null, "
        + "RETURN IN string null {\"RETURN\" : [{\"ColumnName\":\"TYPE\",\"ColumnType\":\"CHAR\",\"ColumnSize\":\"1\"},"
        + "{\"ColumnName\":\"MESSAGE\",\"ColumnType\":\"CHAR\",\"ColumnSize\":\"220\"}]}, "
        + "DEFAULTS_DATFM RESULT_COLUMN string 1 null, DEFAULTS_DCPFM RESULT_COLUMN string 1 null, DEFAULTS_LANGU RESULT_COLUMN string 1 null, "
        + "RESULT_TABLE RESULT_COLUMN string null null, RETURN_TYPE RESULT_COLUMN string 1 null, RETURN_MESSAGE RESULT_COLUMN string 220 null]",
        rows(rs, "ParameterName Direction DataTypeName ColumnSize StructInfo"));
    // A second run of the builder gives the same leading rows, read here through ParameterType.
    assertTrue(rows(StatementBase.run(new FunctionProcedureBuilder(), server, Map.of("ProcedureName", "bapi_user_get_detail")),
        "ParameterName ParameterType").startsWith("[USERNAME Import, ReturnTables Import, RETURN Table"));
    // a scalar export comes after the standalone tables, before RESULT_TABLE
    String rows = rows(StatementBase.run(new FunctionProcedureBuilder(), server, Map.of("ProcedureName", "Z_CUSTOM_READ_TABLE")), "ParameterName Direction DataTypeName");
    // The rows string is the failure message, so a mismatch shows the whole list.
    assertTrue(rows.contains("ET_DATA IN string, TABLE_ROWS RESULT_COLUMN int, RESULT_TABLE RESULT_COLUMN string, OPTIONS_TEXT"), rows);
  }

  /** The rows, each as the named columns' values joined by blanks. */
  static String rows(ResultSet rs, String columns) throws SQLException {
    List<String> rows = new ArrayList<String>();
    while (rs.next()) {
      List<String> values = new ArrayList<String>();
      // Splitting on single blanks means no column name may contain a blank; a SQL NULL comes back
      // from getString as null, which String.join writes as the text null, as the expected
      // StructInfo values show.
      for (String column : columns.split(" ")) {
        values.add(rs.getString(column));
      }
      rows.add(String.join(" ", values));
    }
    // List.toString wraps the rows in brackets and separates them with a comma and blank, the
    // shape of the expected strings.
    return rows.toString();
  }
}
