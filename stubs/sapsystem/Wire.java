package sapsystem;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * STAND-IN part: the line format that the RFC client stand-in (GarlaNo.SapFunction) and the SAP
 * system stand-in (SapSystem) speak over TCP, UTF-8. A line is tab-separated fields; backslash,
 * tab, CR and LF inside a field are written \\, \t, \r, \n. A request is lines ended by a line
 * END; the answer is lines ended by END, or one line ERROR text.
 * <pre>
 * LOGON client user password language  -> OK unicodeType
 * INTERFACE function                   -> PARAM kind name type length (kind IMPORT, EXPORT or
 *                                         TABLE; type the RFC type code, 5 for a table), a
 *                                         table's PARAM followed by its COLUMN name type length
 * CALL function, IMPORT name value, TABLE name, ROW cell..  -> EXPORT name value, TABLE name, ROW cell..
 * </pre>
 */
public final class Wire {
  private Wire() {
  }

  /** One line of the fields; null is sent as "". */
  public static String line(Object... fields) {
    return Arrays.stream(fields).map(f -> f == null ? "" : f.toString().replace("\\", "\\\\")
        .replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"))
        .collect(Collectors.joining("\t"));
  }

  /** The fields of one line. */
  public static String[] fields(String line) {
    String[] fields = line.split("\t", -1);
    for (int i = 0; i < fields.length; i++) {
      StringBuilder b = new StringBuilder();
      for (int j = 0; j < fields[i].length(); j++) {
        char c = fields[i].charAt(j);
        if (c == '\\' && j + 1 < fields[i].length()) {
          c = fields[i].charAt(++j);
          c = c == 't' ? '\t' : c == 'r' ? '\r' : c == 'n' ? '\n' : c;
        }
        b.append(c);
      }
      fields[i] = b.toString();
    }
    return fields;
  }
}
