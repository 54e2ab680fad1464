/*
 * Cache entry holding a string table; clear() drops the whole table reference.
 */
package GarlaNo;

import java.util.Hashtable;

@SuppressWarnings("serial")
class EntryCache implements CacheEntry {

  public Hashtable<String, String> entries = null;

  @Override
  public void clear() throws Exception {
    entries = null;
  }
}
