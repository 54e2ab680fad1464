package GarlaNo;

import java.util.Map;
import java.util.TreeMap;

/**
 * What one JDBC connection keeps between calls: text settings and objects (such as the
 * "sapclient"), by case-insensitive name.
 */
public class Session {
  private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

  /** The text value of that name, or null. */
  public String getString(String name) {
    Object value = values.get(name);
    return value instanceof String ? (String) value : null;
  }

  /** Forgets the value of that name. */
  public void remove(String name) {
    values.remove(name);
  }

  public Object getAttribute(String name) {
    return values.get(name);
  }

  public void setAttribute(String name, Object value) {
    values.put(name, value);
  }
}
