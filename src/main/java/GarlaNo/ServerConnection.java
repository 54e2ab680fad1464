package GarlaNo;

import java.sql.DriverPropertyInfo;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One connection to an SAP system: the connection properties the driver was given, its Session
 * and its cache of per-system options.
 */
public class ServerConnection {
  final Properties properties = new Properties();
  private final Session session = new Session();
  private final Map<String, CacheEntry> options = new HashMap<String, CacheEntry>();
  private final DecimalFormatSymbols decimalFormat = new DecimalFormatSymbols();

  public ServerConnection(Properties props) {
    for (String name : props.stringPropertyNames()) {
      properties.setProperty(name.toLowerCase(), props.getProperty(name));
    }
  }

  /**
   * The property of that name, matched case-insensitively; when it is not set, the default that
   * SapConnectionProperties declares for it, or null where it declares none.
   */
  public String getProperty(String name) {
    String value = properties.getProperty(name.toLowerCase());
    String[] table = SapConnectionProperties.instance.getProperties();
    for (int k = 0; value == null && k + 18 < table.length; k += 19) {
      if (table[k].equalsIgnoreCase(name) && !table[k + 3].isEmpty()) {
        value = table[k + 3];
      }
    }
    return value;
  }

  public Session getSession() {
    return session;
  }

  /** The cache of options worked out per SAP system. */
  Map<String, CacheEntry> getOptionCache() {
    return options;
  }

  /** The decimal and grouping separators of the SAP user's decimal notation. */
  DecimalFormatSymbols getDecimalFormat() {
    return decimalFormat;
  }

  /** The SAP system's id: its host and system number. */
  String getSystemId() {
    return getProperty("Host") + "_" + getProperty("SystemNumber");
  }

  /** Tests a connection option bit; these connections set none, so every test is false. */
  boolean hasOption(int option) {
    return false;
  }

  /** The SAP system's host: the catalog name of its tables and functions. */
  String getDestination() {
    return getProperty("Host");
  }

  /** The SystemId property: the schema name of its tables and functions. */
  String getSystemName() {
    return getProperty("SystemId");
  }

  /** The table types and view types the catalog lists. */
  TableTypes getTableTypes() {
    return new TableTypes();
  }

  /**
   * The visible properties of SapConnectionProperties, the fullest table: name, default,
   * description, required flag and allowed values as choices.
   */
  public static DriverPropertyInfo[] getPropertyInfo(Properties given) {
    String[] table = SapConnectionProperties.instance.getProperties();
    List<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();
    for (int k = 0; k + 18 < table.length; k += 19) {
      if (!"true".equals(table[k + 8])) {
        continue;
      }
      DriverPropertyInfo info = new DriverPropertyInfo(table[k], given.getProperty(table[k], table[k + 3]));
      info.description = table[k + 5];
      info.required = "true".equals(table[k + 6]);
      info.choices = table[k + 4].isEmpty() ? null : table[k + 4].split(",");
      infos.add(info);
    }
    return infos.toArray(new DriverPropertyInfo[0]);
  }
}
