package GarlaNo;

/**
 * An entry of an option cache; clear() clears it.
 */
interface CacheEntry extends java.io.Serializable {
  void clear() throws Exception;
}
