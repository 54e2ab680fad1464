/*
 * Carries one procedure call's state between the driver and a procedure handler. The parameters
 * are copied at construction into a case-insensitive map, and getAttribute falls back to the
 * connection and then to the Session. Output is built one row at a time: setOutput fills the
 * current Vector, and nextRow hands it to the DataSet and starts a fresh one. A row therefore
 * counts only once nextRow is called.
 */
package GarlaNo;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * One procedure call: its parameters, the connection it runs on and the rows it puts out. A
 * parameter is looked up in the call's own parameters, then the connection's properties, then the
 * connection's Session, by case-insensitive name.
 */
public class ProcedureContext {
  private final ServerConnection connection;
  /**
   * CASE_INSENSITIVE_ORDER makes "Table" and "TABLE" one key, so names differing only in case
   * collapse into one entry.
   */
  private final Map<String, String> parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final DataSet dataSet = new DataSet();
  private Vector outputRow = new Vector();

  public ProcedureContext(ServerConnection connection, Map<String, String> parameters) {
    this.connection = connection;
    this.parameters.putAll(parameters);
  }

  public String getAttribute(String name) {
    String value = parameters.get(name);
    if (value == null) {
      value = connection.getProperty(name);
    }
    // The Session is asked only when neither the call nor the connection gives a non-null value.
    return value != null ? value : getSession().getString(name);
  }

  /** "connection" gives the ServerConnection; there are no other objects. */
  public Object getObject(String name) {
    return "connection".equalsIgnoreCase(name) ? connection : null;
  }

  public Session getSession() {
    return connection.getSession();
  }

  /** The connection's properties. */
  public Properties getProperties() {
    return connection.properties;
  }

  /** The per-system option read: asks the SAP system, then hands the Session to the callback. */
  public void readOptions(SystemInfoReader reader, Session session, SessionCallback callback) throws PlatformException {
    // The SAP read runs before the callback, so the callback sees the Session after the read.
    reader.read(this, session);
    callback.accept(session);
  }

  /** Fetches the interface of the function named in the Session's "Function" into the importer. */
  public void importMetadata(MetadataImporter importer, Session session) throws PlatformException {
    // The Session's "Function" value names the function; if it is missing, null goes to
    // SapClient.describe.
    importer.function = SapClient.describe(this, session.getString("Function"));
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  /** Rows are taken from the data set when the call ends, so no one listens for each row. */
  public void fireRow() {
  }

  /** Sets the column of that name in the row being built. */
  public void setOutput(String name, String value) {
    Integer index = dataSet.columnIndexes.get(name);
    if (index == null) {
      // A new name takes the next position: "A" then "B" get 0 and 1, and a later row that sets
      // only "B" still holds null at 0.
      index = dataSet.columnIndexes.size();
      dataSet.columnIndexes.put(name, index);
    }
    // setSize pads with nulls, so set never fails on a new position.
    outputRow.setSize(Math.max(outputRow.size(), index + 1));
    outputRow.set(index, value);
  }

  /** Adds the row built by setOutput and starts the next one. */
  public void nextRow() {
    // The Vector itself goes into the data set, which is why a new one replaces it before the next
    // row.
    dataSet.addRow(outputRow);
    outputRow = new Vector();
  }
}
