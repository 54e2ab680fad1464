/*
 * Prepares a procedure call against a connected system and supplies shared conversion helpers.
 * setup must run first: it takes the session and connection from the context, copies the context
 * properties into the session, opens tracing and applies the read options. Those options are
 * worked out once per system, cached on the connection and copied into the session as string
 * attributes on every call. The static helpers map language codes to single characters, pick a
 * table name, clean up and re-sign strings and format date and time values. ColumnInfo turns a
 * column's type code into a type name, length and decimal count the first time one is requested.
 */
package GarlaNo;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SapTableHelper {

  /**
   * Both arrays hold 41 entries and getLanguageChar reads them in parallel, so an entry added to
   * one needs its partner at the same index in the other.
   */
  public static final char symbolChars[] = { 'a', 'A', 'W', 'c', '1', 'M', '6', 'C', 'K', 'N', 'E', '9', 'U', 'F', 'D', 'G', 'B', 'H', 'b', 'i', 'I', 'J', '3', 'Y', 'X', '7', 'O', 'L', 'P', 'Z', '4', 'R',
      '0', 'd', 'Q', '5', 'S', 'V', '2', 'T', '8' };

  /** Language codes; each index matches the entry in symbolChars. */
  public static final String languageCodes[] = { "AF", "AR", "BG", "CA", "ZH", "ZF", "HR", "CS", "DA", "NL", "EN", "ET", "FI", "FR", "DE", "EL", "HE", "HU", "IS", "ID", "IT", "JA", "KO", "LV", "LT", "MS", "NO",
      "PL", "PT", "Z1", "RO", "RU", "SR", "SH", "SK", "SL", "ES", "SV", "TH", "TR", "UK" };

  /**
   * Prefix of the option-cache key; applyOptions appends "_" and the system id.
   */
  private static String updateFlagKey = "HAS_UPDATE_SYS_INFO";

  protected ServerConnection connection = null;

  protected Session sessionData = null;

  /** The caller's ProcedureContext. */
  protected ProcedureContext context = null;

  private String systemId = "";

  /**
   * Order matters: connection comes from context, and systemId must be read from it before
   * applyOptions builds its cache key.
   */
  public void setup(ProcedureContext context) throws PlatformException {
    this.context = context;
    sessionData = context.getSession();
    // The context object must be a ServerConnection, otherwise the cast throws ClassCastException.
    connection = (ServerConnection) context.getObject("connection");
    systemId = connection.getSystemId();
    // Properties are copied into the session before tracing and option reading, so both already
    // see them.
    StringUtil.copyProperties(context.getProperties(), sessionData, false);
    TraceLog.open(sessionData, connection);
    applyOptions(context, connection, sessionData);
    // The "logfile" entry is removed only after TraceLog.open and applyOptions have run with it
    // present, and only when the connection lacks option 1024.
    if (!connection.hasOption(1024)) {
      sessionData.remove("logfile");
    }
  }

  /**
   * Options are worked out once per system and cached on connection.getOptionCache(); later calls
   * skip reading and only copy the cached flags into the session.
   */
  private void applyOptions(ProcedureContext context, ServerConnection connection, Session session) throws PlatformException {
    // For example systemId "PRD" gives "HAS_UPDATE_SYS_INFO_PRD", so each system id gets its own
    // cache entry.
    String key = updateFlagKey + "_" + systemId;
    CachedOptions opts = (CachedOptions) connection.getOptionCache().get(key);
    if (opts == null) {
      opts = new CachedOptions();
      ReadOptions readOptions = new ReadOptions();
      // read the options
      context.readOptions(new SystemInfoReader(), session, readOptions);
      // The RFC_READ_TABLE options are parsed only when that function is configured, ignoring
      // case, and the session enabled ET data; otherwise both flags stay false.
      if (StringUtil.equalsIgnoreCase(connection.getProperty("ReadTableFunction"), "RFC_READ_TABLE") && readOptions.useEtData) {
        String defaultOptString = connection.getProperty("RFCReadTableOptions");
        if (defaultOptString == null) {
          defaultOptString = "USE_ET_DATA_4_RETURN";
        }
        // Without the property only USE_ET_DATA_4_RETURN is set; "USE_ET_DATA_4_RETURN,GET_SORTED"
        // sets both flags, and unknown entries are ignored.
        String options[] = StringUtil.split(defaultOptString, ",");
        for (int i = 0; i < options.length; i++) {
          if (StringUtil.equalsIgnoreCase(options[i], "USE_ET_DATA_4_RETURN")) {
            opts.useEtDataForReturn = true;
          } else if (StringUtil.equalsIgnoreCase(options[i], "GET_SORTED")) {
            opts.sortedResult = true;
          }
        }
      }
      opts.mandtFilter = readOptions.mandtFilterEnabled;
      // Separators are only set on a cache miss, so the first call for a system decides them: ""
      // gives ',' decimal and '.' grouping, "X" gives '.' and ',', "Y" gives ',' and a blank, and
      // "default" or any other value changes nothing.
      if (readOptions.decimalFormat != null) {
        DecimalFormatSymbols formatter = connection.getDecimalFormat();
        if (StringUtil.equalsIgnoreCase("", readOptions.decimalFormat)) {
          formatter.setDecimalSeparator(',');
          formatter.setGroupingSeparator('.');
        } else if (StringUtil.equalsIgnoreCase("X", readOptions.decimalFormat)) {
          formatter.setDecimalSeparator('.');
          formatter.setGroupingSeparator(',');
        } else if (StringUtil.equalsIgnoreCase("Y", readOptions.decimalFormat)) {
          formatter.setDecimalSeparator(',');
          formatter.setGroupingSeparator(' ');
        } else if (StringUtil.equalsIgnoreCase("default", readOptions.decimalFormat)) {
          // do not change anything
        }
      }
      connection.getOptionCache().put(key, opts);
    }
    // These attributes are refreshed on every call, whether or not the cache was hit, as "true" or
    // "false" strings.
    session.setAttribute("USE_ET_DATA_4_RETURN", String.valueOf(opts.useEtDataForReturn));
    session.setAttribute("GET_SORTED", String.valueOf(opts.sortedResult));
    session.setAttribute("SupportMANDTFilter", String.valueOf(opts.mandtFilter));
  }

  @SuppressWarnings("serial")
  class CachedOptions implements CacheEntry {

    public boolean useEtDataForReturn = false;

    public boolean sortedResult = false;

    public boolean mandtFilter = true;

    @Override
    public void clear() throws Exception {
    }
  }

  @SuppressWarnings("serial")
  class ReadOptions implements SessionCallback {

    public boolean mandtFilterEnabled = true;

    public boolean useEtData = false;

    public String decimalFormat = "default";

    /**
     * Values that StringUtil.isEmpty treats as blank keep the defaults: MANDT filter on, ET data off. Any
     * non-null decimal format replaces "default", an empty one included.
     */
    @Override
    public void accept(Session session) throws PlatformException {
      String s = session.getString("SUPPORT_MANDT_FILTER");
      if (!StringUtil.isEmpty(s)) {
        mandtFilterEnabled = StringUtil.toBoolean(s, true);
      }
      s = session.getString("USE_ET_DATA_4_RETURN");
      if (!StringUtil.isEmpty(s)) {
        useEtData = StringUtil.toBoolean(s, false);
      }
      s = session.getString("SapDecimalFormat");
      if (s != null) {
        decimalFormat = s;
      }
    }
  }

  /**
   * The comparison is case-sensitive, so "de" falls through to the default while "DE" finds its
   * entry; a null argument throws NullPointerException.
   */
  public static char getLanguageChar(String isoLanguage) {
    for (int i = 0; i < languageCodes.length; i++) {
      if (isoLanguage.equals(languageCodes[i])) {
        return symbolChars[i];
      }
    }
    return 'E'; // default: english
  }

  protected static TableRecord[] readTables(ProcedureContext context, String name) throws PlatformException {
    return CallTableReader.readTables(context, name);
  }

  protected static CallTable readTable(ProcedureContext context, String name) throws PlatformException {
    return CallTableReader.readTable(context, name);
  }

  /**
   * Falls back from "other:internalname" to "properties" to getName(), taking the first value that StringUtil.isEmpty
   * does not treat as blank.
   */
  public static String getTableName(TableRecord tableRecord) {
    String name = tableRecord.getProperty("other:internalname");
    if (StringUtil.isEmpty(name)) {
      name = tableRecord.getProperty("properties");
    }
    if (StringUtil.isEmpty(name)) {
      name = tableRecord.getName();
    }
    return name;
  }

  /**
   * Keeps only ASCII letters, digits and '_', e.g. "MARA-01 x" becomes "MARA01x"; null stays null.
   */
  public static String stripNonWordChars(String value) {
    if (value == null) {
      return null;
    }
    char[] chars = value.toCharArray();
    String result = "";
    for (int i = 0; i < chars.length; i++) {
      if ((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= '0' && chars[i] <= '9') || chars[i] == '_') {
        result += chars[i];
      }
    }
    return result;
  }

  protected static boolean isDigits(String s) {
    // Returns true only for a non-blank string made entirely of ASCII digits: "0042" passes, "4a"
    // and "" do not.
    boolean ok = false;
    if (!StringUtil.isEmpty(s)) {
      ok = true;
      for (int idx = 0; idx < s.length(); idx++) {
        char ch = s.charAt(idx);
        if (ch >= '0' && ch <= '9') {
          // ok
        } else {
          return false;
        }
      }
    }
    return ok;
  }

  /**
   * A value starting with '*' becomes empty; with a trailing minus, all blanks are removed and the
   * minus moves to the front, e.g. " 1 234-" becomes "-1234". Other values come back unchanged.
   */
  public static String normalizeSign(String value) {
    if (!StringUtil.isEmpty(value)) {
      if (value.startsWith("*")) {
        value = "";
      } else if (value.endsWith("-")) {
        value = value.replace(" ", "");
        value = value.substring(0, value.length() - 1);
        value = "-" + value;
      }
    }
    return value;
  }

  public String formatDateString(String dateValue, int convExit, int convDirection) {
    String dateString = null;
    // dateValue must start with eight digits in yyyyMMdd order, otherwise substring or parseInt
    // throws; a zero year, a month outside 1 to 12 or a day outside 1 to 31 yields null, e.g.
    // "00000000" returns null.
    final int y = Integer.parseInt(dateValue.substring(0, 4));
    final int m = Integer.parseInt(dateValue.substring(4, 6));
    final int d = Integer.parseInt(dateValue.substring(6, 8));
    if (y > 0 && m > 0 && m < 13 && d > 0 && d < 32) {
      dateString = formatCalendar(new GregorianCalendar(y, m - 1, d), convExit, convDirection);
    }
    return dateString;
  }

  public static String formatTimeString(String timeValue) {
    String timeString = null;
    // timeValue must start with six digits in HHmmss order; "235959" gives "23:59:59", while
    // "246000" fails the hour check and yields null.
    final int h = Integer.parseInt(timeValue.substring(0, 2));
    final int m = Integer.parseInt(timeValue.substring(2, 4));
    final int s = Integer.parseInt(timeValue.substring(4, 6));
    if (h >= 0 && h <= 23 && m >= 0 && m < 60 && s >= 0 && s < 60) {
      timeString = formatTimeParts(h, m, s);
    }
    return timeString;
  }

  public String formatCalendar(GregorianCalendar cal, int convExit, int convDirection) {
    // Builds "yyyy-MM-dd" in a fixed 10-character array; four-digit output needs a year from 0 to
    // 9999.
    char[] buf = new char[10];
    writeFourDigits(buf, 0, cal.get(Calendar.YEAR));
    buf[4] = '-';
    writeTwoDigits(buf, 5, cal.get(Calendar.MONTH) + 1);
    buf[7] = '-';
    writeTwoDigits(buf, 8, cal.get(Calendar.DAY_OF_MONTH));
    return new String(buf);
  }

  public static String formatTimeParts(int hour, int minute, int second) {
    char[] buf = new char[8];
    writeTwoDigits(buf, 0, hour);
    buf[2] = ':';
    writeTwoDigits(buf, 3, minute);
    buf[5] = ':';
    writeTwoDigits(buf, 6, second);
    return new String(buf);
  }

  /**
   * n must be 0 to 99; e.g. 7 gives "07".
   */
  private static void writeTwoDigits(char[] buf, int pos, int n) {
    buf[pos] = digitChar(n / 10);
    buf[pos + 1] = digitChar(n % 10);
  }

  private static void writeFourDigits(char[] buf, int pos, int n) {
    buf[pos] = digitChar(n / 1000);
    buf[pos + 1] = digitChar(n / 100 % 10);
    buf[pos + 2] = digitChar(n / 10 % 10);
    buf[pos + 3] = digitChar(n % 10);
  }

  private static char digitChar(int n) {
    // Adding 48, the character code of '0', turns a value from 0 to 9 into its digit character.
    return (char) (n + 48);
  }

  public class ColumnInfo {
    public String fieldName;

    public String label;

    public String rollName;

    public String domain;

    public String defaultValue;

    public String typeCode;

    public String internalType;

    public String sapUnit;

    public String lengthText;

    public int outputLength;

    public int maxLength;

    public int length;

    public boolean nullable;

    public String typeName = "";

    public int decimals;

    /**
     * Copies every field except maxLength and nullable; because typeName is copied too, a target
     * copied from a resolved column skips resolveType.
     */
    public void copyTo(ColumnInfo columnInfo) {
      columnInfo.fieldName = fieldName;
      columnInfo.label = label;
      columnInfo.rollName = rollName;
      columnInfo.domain = domain;
      columnInfo.defaultValue = defaultValue;
      columnInfo.typeCode = typeCode;
      columnInfo.internalType = internalType;
      columnInfo.sapUnit = sapUnit;
      columnInfo.lengthText = lengthText;
      columnInfo.outputLength = outputLength;
      columnInfo.length = length;
      columnInfo.typeName = typeName;
      columnInfo.decimals = decimals;
    }

    public String getTypeName() throws PlatformException {
      // An empty typeName marks the column as unresolved; resolveType changes length for some
      // codes, so this guard stops it running again once a type name is set.
      if ("".equals(typeName)) {
        resolveType();
      }
      return typeName;
    }

    public int getDecimals() throws PlatformException {
      if ("".equals(typeName)) {
        resolveType();
      }
      return decimals;
    }

    /**
     * Codes outside the listed ones leave typeName empty, so getTypeName returns "" and
     * resolveType runs again on the next call.
     */
    private void resolveType() throws PlatformException {
      // lengthText is parsed for every code, but only the 'P', 'a' and 'e' branches use it as the
      // decimal count.
      int parsedDecimals = StringUtil.toInt(lengthText);
      if ("C".equals(typeCode)) {
        typeName = "string";
      } else if ("N".equals(typeCode)) {
        typeName = "string";
      } else if ("D".equals(typeCode)) {
        // DATS
        typeName = "date";
      } else if ("T".equals(typeCode)) {
        // TIMS
        typeName = "time";
      } else if ("X".equals(typeCode)) {
        typeName = "binary";
      } else if ("I".equals(typeCode)) {
        // INT4
        typeName = "int";
        decimals = 0;
        length = 10;
      } else if ("P".equals(typeCode)) {
        // pack
        typeName = "double";
        decimals = parsedDecimals;
        // because of abap pack format (2 digits per byte)
        // more digits by one byte the number of digits is one byte less
        length = (length * 2) - 1;
        // internalType must be non-null for code 'P'; QUAN, DEC and CURR give decimal instead of
        // double.
        if (internalType.equals("QUAN") || internalType.equals("DEC") || internalType.equals("CURR")) {
          typeName = "decimal";
        }
        // If the digit length cannot hold the decimals, maxLength is used instead; e.g. length 2
        // gives 3 digits, which with 3 decimals and maxLength 5 becomes 5.
        if (length <= decimals && maxLength > decimals) {
          // wrong decimals in length type
          length = maxLength;
        }
      } else if ("a".equals(typeCode) || "e".equals(typeCode)) {
        decimals = parsedDecimals;
        // Same digit conversion as 'P', but maxLength also wins whenever it is larger; e.g. length
        // 8 gives 15, and maxLength 34 raises it to 34.
        length = (length * 2) - 1;
        typeName = "decimal";
        if (length <= decimals && maxLength > decimals) {
          length = maxLength;
        } else if (maxLength > length) {
          length = maxLength;
        }
      } else if ("F".equals(typeCode)) {
        // fl
        typeName = "double";
        // Floating point is reported with a fixed 16 decimals and length 32, whatever the declared
        // length.
        decimals = 16;
        length = 32;
      } else if ("b".equals(typeCode)) {
        // int1
        typeName = "int";
        // For the one- and two-byte integer codes only typeName and length are set; decimals keeps
        // its current value.
        length = 3;
      } else if ("s".equals(typeCode)) {
        // int2
        typeName = "int";
        length = 6;
      } else if ("g".equals(typeCode) || "y".equals(typeCode) || "u".equals(typeCode) || "v".equals(typeCode) || "h".equals(typeCode) || "l".equals(typeCode)) {
        // remaining types are handled as strings
        typeName = "string";
      }
    }
  }
}
