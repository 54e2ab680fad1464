/*
 * Gives an item's place in an ordering as an int.
 */
package GarlaNo;

/**
 * An item with its own place in an ordering: its ordinal.
 */
interface OrderedItem {
  int getOrdinal();
}
