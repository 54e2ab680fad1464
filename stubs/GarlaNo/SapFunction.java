package GarlaNo;

import java.util.Vector;

/**
 * STAND-IN for the SAP RFC client library (outside code that cannot be had): one function module
 * call against an SAP system, over TCP to the SAP system stand-in on port 3300 + SystemNumber.
 * SKELETON: the bodies are filled by the stand-in work.
 */
public class SapFunction {

  /** Logs on with these settings when connect() runs. */
  public SapFunction(String host, String systemNumber, String client, String user, String password, String language) {
    throw new UnsupportedOperationException("skeleton");
  }

  public void addListener(FunctionListener listener) { }

  public boolean isConnected() { return false; }

  /** Opens the TCP connection and logs on; fails with RfcException. */
  public void connect() { }

  /** Closes the connection. */
  public void release() { }

  public ConnectionInfo getConnectionInfo() { return null; }

  public void setFunctionName(String name) { }

  public String getFunctionName() { return null; }

  /** Fetches the function's interface (import, export and table parameters) from the SAP system. */
  public void checkFunction() { }

  /** Calls the function with the import values and table rows set; fails with RfcException. */
  public void execute() { }

  /** "Name=Value" sets a setting and returns null; "Name" reads it (ColumnStr[0]: the current row's text). */
  public String config(String setting) { return null; }

  public Vector getImportParameters() { return null; }

  public Vector getExportParameters() { return null; }

  /** The import parameters (FunctionParameter). */
  public Vector getParameters() { return null; }

  /** The table parameters (TableMetadata), in interface order. */
  public Vector getTables() { return null; }

  public TableMetadata getTableMetadata(int index) { return null; }

  public int getTableCount() { return 0; }

  public void selectTable(int index) { }

  public String getTableName() { return null; }

  public int getRowCount() { return 0; }

  public void setRowCount(int rows) { }

  public void selectRow(int row) { }

  /** The fields (FunctionField) of the selected row of the selected table. */
  public Vector getColumns() { return null; }
}
