package GarlaNo;

/**
 * A handler of one relational database.
 */
class yqd {
  private final prd rdb;

  yqd(prd rdb) {
    this.rdb = rdb;
  }
}
