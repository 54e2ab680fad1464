package GarlaNo;

import java.util.Vector;

/**
 * STAND-IN for the SAP RFC client library: the layout of one table parameter.
 */
public class TableMetadata {
  String name;
  final Vector<FunctionField> columns = new Vector<>();

  public String getName() { return name; }

  public int getColumnCount() { return columns.size(); }

  public String getColumnName(int i) { return columns.get(i).name; }

  public int getColumnType(int i) { return columns.get(i).type; }

  public int getColumnSize(int i) { return columns.get(i).length; }
}
