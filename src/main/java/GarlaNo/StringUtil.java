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
}
