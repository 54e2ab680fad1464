package cdata.jdbc.saperp;

import GarlaNo.ConnectionBase;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A {@link java.sql.Connection} to an SAP ERP system; its statements are SAPERPStatements.
 */
public class SAPERPConnection extends ConnectionBase {
  public SAPERPConnection(Properties props) {
    super(props);
  }

  @Override
  public Statement createStatement(int rsType, int rsConcur, int rsHold) throws SQLException {
    return new SAPERPStatement(this, rsType, rsConcur, rsHold);
  }
}
