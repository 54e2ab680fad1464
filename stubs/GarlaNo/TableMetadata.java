package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: the layout of one table parameter. SKELETON.
 */
public class TableMetadata {
  public String getName() { return null; }

  public int getColumnCount() { return 0; }

  public String getColumnName(int i) { return null; }

  public int getColumnType(int i) { return 0; }

  public int getColumnSize(int i) { return 0; }
}
