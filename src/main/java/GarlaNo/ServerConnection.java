package GarlaNo;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One connection to an SAP system: the connection properties the driver was given.
 */
public class ServerConnection {
  private final Properties properties = new Properties();

  public ServerConnection(Properties props) {
    for (String name : props.stringPropertyNames()) {
      properties.setProperty(name.toLowerCase(), props.getProperty(name));
    }
  }

  /** The property of that name, matched case-insensitively, or null. */
  public String a(String name) {
    return properties.getProperty(name.toLowerCase());
  }

  /** The table types and view types the catalog lists. */
  TableTypes F() {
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
