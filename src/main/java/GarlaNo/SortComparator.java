package GarlaNo;

import java.util.Comparator;

/**
 * A comparator of sortable items.
 */
interface SortComparator extends Comparator<Object> {
}
