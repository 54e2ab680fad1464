package GarlaNo;

/**
 * The catalog's table types (tableTypes()) and view types (viewTypes()): the TableType values
 * that ASYS_TABLES and ASYS_VIEWS list.
 */
class TableTypes {
  String[] tableTypes() {
    return new String[] { "TABLE" };
  }

  String[] viewTypes() {
    return new String[] { "VIEW" };
  }
}
