/*
 * Generic compareTo wrapper; a null first argument throws.
 */
package GarlaNo;

/**
 * Comparison helper.
 */
class CompareUtil {
  static <T extends Comparable<T>> int compare(T first, T second) {
    return first.compareTo(second);
  }
}
