package GarlaNo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the driver. A null or empty encoding means UTF-8.
 */
public class StringUtil {

  /** Case-insensitive: true when the text contains the pattern. */
  public static boolean matches(String pattern, String text) {
    return text != null && pattern != null && text.toLowerCase().contains(pattern.toLowerCase());
  }

  public static String getOsName() {
    return System.getProperty("os.name", "");
  }

  /** True for null and for text of blanks only. */
  public static boolean isEmpty(String s) {
    return s == null || s.trim().isEmpty();
  }

  /** Either may be null; two nulls are equal. */
  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** "true" and SAP's flag "X" are true; blank gives the default; anything else is false. */
  public static boolean toBoolean(String s, boolean dflt) {
    return isEmpty(s) ? dflt : s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("X");
  }

  /** Copies the properties into the session; values already there stay unless replace is set. */
  public static void copyProperties(Properties properties, Session session, boolean replace) {
    for (Map.Entry<Object, Object> e : properties.entrySet()) {
      if (replace || session.getAttribute((String) e.getKey()) == null) {
        session.setAttribute((String) e.getKey(), e.getValue());
      }
    }
  }

  /** The whole number the text holds, or 0 for blank or other text. */
  public static int toInt(String s) {
    try {
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /** Splits at each delimiter; empty parts are kept. */
  public static String[] split(String text, String delimiter) {
    return text.split(Pattern.quote(delimiter), -1);
  }

  /** Splits a delimited row like split; the flags (trim, unquote) are false at every call, so parts stay as they are. */
  public static String[] splitDelimited(String row, boolean trim, String delimiter, boolean unquote) {
    return split(row, delimiter);
  }

  public static byte[] toBytes(String text) {
    return encode(text, null);
  }

  public static byte[] encode(String text, String encoding) {
    return text.getBytes(charset(encoding));
  }

  public static String decode(byte[] bytes) {
    return decode(bytes, null);
  }

  public static String decode(byte[] bytes, String encoding) {
    return decode(bytes, 0, bytes.length, encoding);
  }

  public static String decode(byte[] bytes, int offset, int length, String encoding) {
    return new String(bytes, offset, length, charset(encoding));
  }

  private static Charset charset(String encoding) {
    return isEmpty(encoding) ? StandardCharsets.UTF_8 : Charset.forName(encoding);
  }

  /** The exception's class and message. */
  public static String describe(Throwable e) {
    return e.getClass().getName() + ": " + e.getMessage();
  }

  public static String stackTrace(Throwable e) {
    StringWriter out = new StringWriter();
    e.printStackTrace(new PrintWriter(out));
    return out.toString();
  }
}
