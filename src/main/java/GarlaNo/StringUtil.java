package GarlaNo;

/**
 * Text helpers shared by the driver.
 */
public class StringUtil {

  /** Case-insensitive: true when the text contains the pattern. */
  public static boolean matches(String pattern, String text) {
    return text != null && pattern != null && text.toLowerCase().contains(pattern.toLowerCase());
  }

  public static String getOsName() {
    return System.getProperty("os.name", "");
  }

  /** Case-insensitive equality; two nulls are equal. */
  public static boolean j(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** True for null or "". */
  public static boolean F(String s) {
    return s == null || s.isEmpty();
  }
}
