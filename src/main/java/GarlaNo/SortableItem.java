/*
 * Wraps a SelectItem for sorting and caches an ordinal sort key and a hash. The key starts at
 * Integer.MIN_VALUE, meaning unset. Whichever of resolveSortKey and applySortKey sets it first
 * wins, and later calls leave it alone. In equals, a hidden item matches only itself, while
 * visible items match by name plus index, ignoring case.
 */
package GarlaNo;

class SortableItem extends ValueHolder<SelectItem> {

  private int hashCache = -1;
  private boolean adjusted;
  private int sortKey = Integer.MIN_VALUE;
  private SortComparator comparator;

  public SortableItem(SelectItem obj, SortComparator comparator) {
    super(obj);
    this.comparator = comparator;
  }

  /**
   * Returns true when a key is already set or when the resolver finds the column. A null column
   * leaves the key unset and returns false.
   */
  public boolean resolveSortKey(ColumnResolver props) throws Exception {
    if (sortKey != Integer.MIN_VALUE) {
      return true;
    }

    ResolvedColumn column = props.resolve(getValue());
    if (column == null) {
      return false;
    }

    sortKey = column.getOrdinal();
    return true;
  }

  public int getSortKey() {
    return sortKey;
  }

  /**
   * Ignored if a key is already set or if newSortKey is the unset marker. When the new key differs
   * from the item's ordinal, a column built for that key supplies the item's new index.
   */
  public void applySortKey(int newSortKey, QueryScope context) {
    if (sortKey != Integer.MIN_VALUE || newSortKey == Integer.MIN_VALUE) {
      return;
    }

    sortKey = newSortKey;
    SelectItem obj = getValue();
    if (newSortKey == obj.getOrdinal()) {
      return;
    }

    ResolvedColumn newColumn = ColumnFactory.create(obj, newSortKey, context);
    obj.setIndex(newColumn.getOrdinal());
  }

  /**
   * Runs at most once per item and changes a copy of the SelectItem, not the wrapped one. An
   * offset of 5 with sortKey 2 becomes 3.
   */
  public void adjustOffset(int sortKey) throws Exception {
    if (adjusted) {
      return;
    }

    adjusted = true;
    SelectItem obj = getValue().copy();
    obj.setOffset(obj.getOffset() - sortKey);
    setValue(obj);
  }

  public String getName() {
    return getValue().getIdentifier().getName();
  }

  public boolean isHidden() {
    return getValue().isHidden();
  }

  public int compareItems(SortableItem second) {
    return comparator.compare(this, second);
  }

  @Override
  public int hashCode() {
    // -1 marks a hash not yet computed, so a hidden item keeps returning -1. A visible item whose
    // real hash is -1 is recomputed on every call.
    if (hashCache == -1 && !isHidden()) {
      hashCache = (getValue().getIdentifier().getName() + getValue().getIndex()).toLowerCase().hashCode();
    }

    return hashCache;
  }

  @Override
  public boolean equals(Object second) {
    // A hidden item equals only itself; others by their lower-cased name plus index.
    return this == second || second instanceof SortableItem && !isHidden() && !((SortableItem) second).isHidden()
        && (getName() + getValue().getIndex()).equalsIgnoreCase(((SortableItem) second).getName() + ((SortableItem) second).getValue().getIndex());
  }

  public static class ItemComparator implements SortComparator {
    QueryScope context;

    public ItemComparator(QueryScope context) {
      this.context = context;
    }

    public int compareItems(SortableItem first, SortableItem second) {
      if (first == second) {
        return 0;
      }

      SelectItem firstObj = first.getValue();
      SelectItem secondObj = second.getValue();
      if (firstObj.isHidden() && secondObj.isHidden()) {
        return firstObj.compareTo(secondObj, context);
      }

      int result = CompareUtil.compare(firstObj.getIndex(), secondObj.getIndex());
      if (result != 0) {
        return result;
      }

      result = CompareUtil.compare(firstObj.getIdentifier().getName(), secondObj.getIdentifier().getName());
      return result;
    }

    @Override
    public int compare(Object first, Object second) {
      return this.compareItems((SortableItem) first, (SortableItem) second);
    }
  }
}
