/*
 * A later add under the same name replaces the earlier column, and resolve returns null for an
 * unknown name.
 */
package GarlaNo;

import java.util.HashMap;
import java.util.Map;

/**
 * The columns known in a query, by name; resolves a select item by its identifier's name.
 */
class QueryScope implements ColumnResolver {
  private final Map<String, ResolvedColumn> columns = new HashMap<>();

  void add(String name, ResolvedColumn column) {
    columns.put(name, column);
  }

  @Override
  public ResolvedColumn resolve(SelectItem item) {
    return columns.get(item.getIdentifier().getName());
  }
}
