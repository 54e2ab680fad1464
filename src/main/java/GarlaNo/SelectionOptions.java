/*
 * Holds the settings of a table selection: table name, filter, row skip and limit, selection type,
 * order-by text and a column list. Text values live in ByteString fields that the setters assign
 * in place. The constructor runs reset, which zeroes the numbers and clears the text fields and
 * the columns.
 */
package GarlaNo;

import java.util.Vector;

public class SelectionOptions {
  private ByteString tableName = new ByteString();
  private ByteString filter = new ByteString();
  private int rowSkip;
  private int rowLimit;
  private int selectionType;
  private Vector columns = new Vector();
  private ByteString orderBy = new ByteString();

  public SelectionOptions() {
    reset();
  }

  /**
   * Writes "S" for type 0 or "P" for type 1 into the given buffer and returns the result of
   * assign. Any other type throws a SapClientException with code 830.
   */
  public static int toSelectionCode(int selectionType, ByteString buffer) {
    if (selectionType != 0 && selectionType != 1) {
      throw new SapClientException(830, "Invalid selection parameter type.");
    } else {
      return selectionType == 0 ? buffer.assign("S") : buffer.assign("P");
    }
  }

  private void reset() {
    selectionType = 0;
    rowLimit = 0;
    rowSkip = 0;
    tableName.clear();
    filter.clear();
    orderBy.clear();
    columns.clear();
  }

  public void setTableName(String name) {
    tableName.assign(name);
  }

  public String getTableName() {
    return tableName.getText();
  }

  public void setFilter(String filter) {
    this.filter.assign(filter);
  }

  public String getFilter() {
    return filter.getText();
  }

  public void setSelectionType(int selectionType) {
    this.selectionType = selectionType;
  }

  public int getSelectionType() {
    return selectionType;
  }

  public void setRowLimit(int rowLimit) {
    this.rowLimit = rowLimit;
  }

  public int getRowLimit() {
    return rowLimit;
  }

  public void setRowSkip(int rowSkip) {
    this.rowSkip = rowSkip;
  }

  public int getRowSkip() {
    return rowSkip;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy.assign(orderBy);
  }

  public String getOrderBy() {
    return orderBy.getText();
  }

  /**
   * Returns the live list rather than a copy, so callers add columns through it.
   */
  public Vector getColumns() {
    return columns;
  }
}
