/*
 * Registers the new column under the item's identifier name, replacing any column the scope
 * already knew by that name.
 */
package GarlaNo;

/**
 * Creates a column for a select item at a given ordinal and adds it to the scope.
 */
class ColumnFactory {
  static ResolvedColumn create(SelectItem item, int ordinal, QueryScope scope) {
    ResolvedColumn column = new ResolvedColumn(ordinal);
    scope.add(item.getIdentifier().getName(), column);
    return column;
  }
}
