package GarlaNo;

class RdbHandler extends DatabaseHandler {

  /**
   * Adds no behaviour; everything comes from DatabaseHandler.
   */
  public RdbHandler(RelationalDatabase rdb) {
    super(rdb);
  }
}
