/*
 * Keeps the RelationalDatabase given at construction and nothing else.
 */
package GarlaNo;

/**
 * A handler of one relational database.
 */
class DatabaseHandler {
  private final RelationalDatabase rdb;

  DatabaseHandler(RelationalDatabase rdb) {
    this.rdb = rdb;
  }
}
