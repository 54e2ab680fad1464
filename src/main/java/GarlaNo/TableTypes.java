package GarlaNo;

/**
 * The catalog's table types (a()) and view types (b()): the TableType values that ASYS_TABLES and
 * ASYS_VIEWS list.
 */
class TableTypes {
  String[] a() {
    return new String[] { "TABLE" };
  }

  String[] b() {
    return new String[] { "VIEW" };
  }
}
