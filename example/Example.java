/*
 * Runs a series of demonstration statements through the driver and prints each result as a
 * pipe-separated table. main opens three connections that differ only in one appended property and
 * passes each statement, with its caption, to print. print runs the statement on its own Statement
 * and shows either the columns and rows or the SQLException message. Because print catches every
 * SQLException, a failing statement (no Table, an unknown table) shows its message and the later
 * ones still run.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the SAP system stand-in's sample tables through the driver (see README): run it with
 * java -cp target/classes example/Example.java
 */
public class Example {
  /**
   * The base connection string; the other two connections append one more property to it after a
   * semicolon.
   */
  static final String URL = "jdbc:saperp:Host=localhost;SystemNumber=00;Client=100;User=DEVELOPER;Password=secret";
  /**
   * Inside a quoted parameter value a doubled quote stands for one, so Query holds CARRID = 'LH'
   * OR PRICE > 800, the same condition as the first SELECT in main.
   */
  static final String LH = "EXEC GetTable Table='SFLIGHT', Cols='CARRID,CONNID,FLDATE,PRICE', Query='CARRID = ''LH'' OR PRICE > 800', RowCount=3, RowIndex=1";
  /**
   * After unquoting, the condition is CARRID = 'X…X' with 70 X, 81 characters in all; RFCURL
   * follows it after a comma as one more parameter.
   */
  static final String LONG = "Query='CARRID = ''" + "X".repeat(70) + "''', RFCURL=http://sap";

  public static void main(String[] args) throws SQLException {
    // The three connections are closed in reverse order when the block ends, even after an
    // exception.
    try (Connection etData = DriverManager.getConnection(URL);
        Connection fixed = DriverManager.getConnection(URL + ";RFCReadTableOptions=GET_SORTED");
        Connection named = DriverManager.getConnection(URL + ";Tables=SCARR,SFLIGHT")) {
      print("SELECT: chosen columns, WHERE on two fields, LIMIT and OFFSET", etData, "SELECT CARRID, CONNID, FLDATE, PRICE FROM SFLIGHT WHERE CARRID = 'LH' OR PRICE > 800 LIMIT 3 OFFSET 1");
      // LH gets one more parameter appended after a comma, so each of these calls reads the same
      // rows with one setting changed.
      print("the same rows through GetTable, rows handed over after the call", etData, LH + ", PushType=Batch");
      print("with a delimiter", etData, LH + ", UseDelimiter=true");
      print("through ET_DATA (default ReadTableFunction and RFCReadTableOptions)", etData, LH);
      // fixed was opened with RFCReadTableOptions=GET_SORTED, so the same statement runs under
      // that option.
      print("fixed-width rows (RFCReadTableOptions=GET_SORTED)", fixed, LH);
      print("no Table", etData, "EXEC GetTable Cols='CARRID'");
      print("an unknown table", etData, "SELECT * FROM ZNOTABLE");
      print("row count through the custom read function", etData, "EXEC GetRowCount Table='SFLIGHT', ReadTableFunction='Z_CUSTOM_READ_TABLE'");
      print("row count with a Query", etData, "EXEC GetRowCount Table='SFLIGHT', ReadTableFunction='Z_CUSTOM_READ_TABLE', Query='CARRID = ''LH'' OR PRICE > 800'");
      print("the rows the same WHERE selects", etData, "SELECT CARRID FROM SFLIGHT WHERE CARRID = 'LH' OR PRICE > 800");
      print("row count through the standard RFC_READ_TABLE", etData, "EXEC GetRowCount Table='SFLIGHT'");
      print("row count without Table", etData, "EXEC GetRowCount Query='CARRID = ''LH'''");
      print("a condition longer than an OPTIONS row, RFCURL set", etData, "EXEC GetRowCount Table='SFLIGHT', ReadTableFunction='Z_CUSTOM_READ_TABLE', " + LONG);
      print("the catalog: the SAP system's tables", etData, "SELECT * FROM ASYS_TABLES");
      print("only those named in Tables (Tables=SCARR,SFLIGHT)", named, "SELECT * FROM ASYS_TABLES");
      print("their columns, types and ordinals", named, "SELECT * FROM ASYS_TABLECOLUMNS");
      print("their primary keys", named, "SELECT * FROM ASYS_CONSTRAINTS");
      print("the key fields", named, "SELECT * FROM ASYS_CONSTRAINTCOLUMNS");
      print("the function modules", etData, "SELECT * FROM ASYS_PROCEDURES");
      print("their parameters (RFC_READ_TABLE's: QUERY_TABLE IN, DATA's columns as result columns)", etData, "SELECT * FROM ASYS_PROCEDUREPARAMETERS");
      print("an ASYS_ name the catalog does not know is read as an SAP table", etData, "SELECT * FROM ASYS_OTHERS");
    }
  }

  /** Prints what is shown and the statement, then its columns and rows, or its error. */
  static void print(String caption, Connection connection, String sql) {
    // Caption and statement are printed before the query runs, so they appear even when it fails.
    System.out.println("# " + caption + "\n> " + sql);
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      ResultSetMetaData meta = rs.getMetaData();
      StringBuilder line = new StringBuilder();
      for (int i = 1; i <= meta.getColumnCount(); i++) {
        line.append(i > 1 ? " | " : "").append(meta.getColumnName(i));
      }
      System.out.println(line);
      while (rs.next()) {
        line.setLength(0);
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          // String.valueOf turns a SQL NULL into the text "null" instead of failing on trim; trim
          // removes surrounding blanks.
          line.append(i > 1 ? " | " : "").append(String.valueOf(rs.getString(i)).trim());
        }
        System.out.println(line);
      }
    } catch (SQLException e) {
      // Only the message is printed; the exception stops here, so main goes on to the next
      // statement.
      System.out.println("SQLException: " + e.getMessage());
    }
    System.out.println();
  }
}
