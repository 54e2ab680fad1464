/*
 * Base for classes that turn a query into SQL over the catalog; each keeps the connection it
 * serves.
 */
package GarlaNo;

/**
 * The query-mapper base: maps a query to the SQL that answers it on the connection's catalog, or
 * to null when the query is not its own.
 */
abstract class QueryMapper {
  protected final ServerConnection connection;

  protected QueryMapper(ServerConnection connection) {
    this.connection = connection;
  }

  /** The SQL for the query, or null. */
  protected abstract String map(String query);

  /** The types as a list of SQL literals for an IN clause, e.g. 'TABLE','VIEW'; empty for none. */
  protected String toSqlList(String[] types) {
    StringBuilder list = new StringBuilder();
    for (String type : types) {
      if (list.length() > 0) {
        list.append(",");
      }
      // Doubling each quote keeps a type inside its literal, so O'X becomes 'O''X', and
      // {"TABLE","VIEW"} gives 'TABLE','VIEW'.
      list.append("'").append(type.replace("'", "''")).append("'");
    }
    return list.toString();
  }
}
