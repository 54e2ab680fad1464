/*
 * Holds a call's output rows as Vectors whose positions come from the column map.
 */
package GarlaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The rows a call puts out, with its column map (column name to position in each row).
 */
class DataSet {
  /**
   * Starts empty; ProcedureContext.setOutput adds each new name at the next free position.
   */
  Map<String, Integer> columnIndexes = new HashMap<String, Integer>();

  /**
   * Each row is indexed by the positions in columnIndexes, so rows added before a new column
   * appeared are shorter.
   */
  final List<Vector> rows = new ArrayList<Vector>();

  /** The data set is always the call's output here, so there is nothing to switch. */
  void setEnabled(boolean enabled) {
  }

  /** The map is kept, not copied: entries put in it later count. */
  void setColumnIndexes(Map<String, Integer> columnIndexes) {
    this.columnIndexes = columnIndexes;
  }

  void addRow(Vector row) {
    rows.add(row);
  }
}
