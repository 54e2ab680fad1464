package GarlaNo;

/**
 * One item of a select list: its identifier, its ordinal (place in the list), the index it is
 * output at (the ordinal at first), an offset, and whether it is hidden.
 */
class SelectItem implements OrderedItem, Cloneable {
  private final Expression identifier;
  private final int ordinal;
  private final boolean hidden;
  private int index;
  private int offset;

  SelectItem(Expression identifier, int ordinal, boolean hidden) {
    this.identifier = identifier;
    this.ordinal = ordinal;
    this.hidden = hidden;
    this.index = ordinal;
  }

  public Expression getIdentifier() {
    return identifier;
  }

  @Override
  public int getOrdinal() {
    return ordinal;
  }

  public boolean isHidden() {
    return hidden;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public SelectItem copy() throws CloneNotSupportedException {
    return (SelectItem) clone();
  }

  /** Orders by ordinal. */
  public int compareTo(OrderedItem other, QueryScope scope) {
    return CompareUtil.compare(ordinal, other.getOrdinal());
  }
}
