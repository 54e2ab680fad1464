package GarlaNo;

/**
 * Two values with a numeric type and flags.
 */
class TypedPair {
  private final Object first;
  private final Object second;
  private final int type;
  private int flags;

  TypedPair(Object first, Object second, int type) {
    this.first = first;
    this.second = second;
    this.type = type;
  }

  void setFlags(int flags) {
    this.flags = flags;
  }
}
