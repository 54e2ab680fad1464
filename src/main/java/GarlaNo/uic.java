package GarlaNo;

/**
 * The query-mapper base: maps a query to the SQL that answers it on the connection's catalog, or
 * to null when the query is not its own.
 */
abstract class uic {
  protected final ServerConnection a;

  protected uic(ServerConnection connection) {
    this.a = connection;
  }

  /** The SQL for the query, or null. */
  protected abstract String a(String query);

  /** The types as a list of SQL literals for an IN clause, e.g. 'TABLE','VIEW'; empty for none. */
  protected String a(String[] types) {
    StringBuilder list = new StringBuilder();
    for (String type : types) {
      if (list.length() > 0) {
        list.append(",");
      }
      list.append("'").append(type.replace("'", "''")).append("'");
    }
    return list.toString();
  }
}
