/*
 * A serializable entry whose clear may fail with any checked exception.
 */
package GarlaNo;

/**
 * An entry of an option cache that can be cleared.
 */
interface CacheEntry extends java.io.Serializable {
  void clear() throws Exception;
}
