/*
 * Checks SortableItem and its ItemComparator: ordering by index then name, hidden items ordered by
 * ordinal, equality by name and index with hidden items equal only to themselves, and how a sort
 * key is looked up in a QueryScope, applied to the index and then kept. All items share the one
 * scope field, so names added to it are seen by later lookups in the same test.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class SortableItemTest {
  private final QueryScope scope = new QueryScope();

  /**
   * Wraps a SelectItem with the given name, ordinal, index and hidden flag; each item gets its own
   * comparator on the shared scope.
   */
  private SortableItem item(String name, int ordinal, int index, boolean hidden) {
    SelectItem obj = new SelectItem(new Expression(name), ordinal, hidden);
    obj.setIndex(index);
    return new SortableItem(obj, new SortableItem.ItemComparator(scope));
  }

  @Test
  void sortsByIndexThenNameAndHiddenPairsByOrdinal() {
    SortableItem b1 = item("B", 0, 1, false);
    SortableItem a1 = item("A", 1, 1, false);
    SortableItem c0 = item("C", 2, 0, false);
    List<SortableItem> items = new ArrayList<>(List.of(b1, a1, c0));
    items.sort(new SortableItem.ItemComparator(scope));
    // C has index 0 and comes first; A and B share index 1 and are ordered by name.
    assertEquals(List.of(c0, a1, b1), items);

    // Hidden pairs go by ordinal, against their index order.
    SortableItem h1 = item("H", 1, 0, true);
    SortableItem h0 = item("G", 0, 5, true);
    // G has ordinal 0 but index 5 and H ordinal 1 but index 0, so ordering by ordinal puts G
    // first.
    assertTrue(h0.compareItems(h1) < 0);
    assertTrue(h1.compareItems(h0) > 0);
  }

  @Test
  void equalByNameAndIndexButHiddenItemsOnlyToThemselves() {
    // Names compare without regard to case and ordinals are ignored, so a and A with index 1 are
    // equal.
    assertEquals(item("a", 0, 1, false), item("A", 2, 1, false));
    assertNotEquals(item("A", 0, 1, false), item("A", 0, 2, false));
    SortableItem hidden = item("H", 0, 0, true);
    // Two hidden items with the same name, ordinal and index still differ, and the set below keeps
    // both hidden items.
    assertNotEquals(hidden, item("H", 0, 0, true));
    assertEquals(2, new HashSet<>(List.of(hidden, item("G", 1, 1, true))).size());
    assertFalse(hidden.equals(null));
  }

  @Test
  void sortKeyResolvedOnceAndAppliedOnlyWhenUnset() throws Exception {
    SortableItem a = item("A", 0, 0, false);
    // A is not yet in scope, so the lookup fails and the key stays at Integer.MIN_VALUE, which
    // marks it unset.
    assertFalse(a.resolveSortKey(scope));
    assertEquals(Integer.MIN_VALUE, a.getSortKey());
    scope.add("A", new ResolvedColumn(2));
    assertTrue(a.resolveSortKey(scope));
    // Once resolved, the key is kept: adding A again with 5 leaves it at 2.
    scope.add("A", new ResolvedColumn(5));
    assertTrue(a.resolveSortKey(scope));
    assertEquals(2, a.getSortKey());

    SortableItem b = item("B", 1, 1, false);
    // MIN_VALUE is ignored; 3 then sets both the key and the item's index, and a later 4 leaves
    // the key at 3.
    b.applySortKey(Integer.MIN_VALUE, scope);
    assertEquals(Integer.MIN_VALUE, b.getSortKey());
    b.applySortKey(3, scope);
    assertEquals(3, b.getValue().getIndex());
    b.applySortKey(4, scope);
    assertEquals(3, b.getSortKey());

    // A key equal to the ordinal is stored but leaves the index as it is.
    SortableItem c = item("C", 2, 6, false);
    // C's ordinal is 2, so key 2 is stored while index 6 stays.
    c.applySortKey(2, scope);
    assertEquals(2, c.getSortKey());
    assertEquals(6, c.getValue().getIndex());
  }

  @Test
  void adjustOffsetChangesACopyOnce() throws Exception {
    SortableItem a = item("A", 0, 0, false);
    SelectItem original = a.getValue();
    original.setOffset(7);
    // The offset reads 4 after two calls with 3, so only the first applies, and it acts on a copy,
    // since the original SelectItem still reads 7.
    a.adjustOffset(3);
    a.adjustOffset(3);
    assertEquals(4, a.getValue().getOffset());
    assertEquals(7, original.getOffset());
  }
}
