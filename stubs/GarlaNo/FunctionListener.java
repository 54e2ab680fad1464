package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: receives each cell of each returned table row while a
 * function runs.
 */
public interface FunctionListener {
  void onData(String table, String column, byte[] value);
}
