package GarlaNo;

/**
 * A column found for a select item, at its ordinal.
 */
class ResolvedColumn {
  private final int ordinal;

  ResolvedColumn(int ordinal) {
    this.ordinal = ordinal;
  }

  public int getOrdinal() {
    return ordinal;
  }
}
