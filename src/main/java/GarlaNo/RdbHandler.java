package GarlaNo;

class RdbHandler extends yqd {

  /**
   * Adds no behaviour; everything comes from yqd.
   */
  public RdbHandler(prd rdb) {
    super(rdb);
  }
}
