package cdata.jdbc.saperp;

import GarlaNo.ConnectionBase;
import GarlaNo.StatementBase;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * A {@link Statement} implementation for SAPERP.
 *
 **/
public class SAPERPStatement extends StatementBase implements Statement {
  /**
   * Type, concurrency and holdability pass to the base class unchanged; this constructor validates
   * none of them.
   */
  public SAPERPStatement(ConnectionBase conn, int rsType, int rsConcur,
      int rsHold) throws SQLException {
    // Statement kind code 2, passed to the base class.
    super(conn, 2, rsType, rsConcur, rsHold);

  }
}
