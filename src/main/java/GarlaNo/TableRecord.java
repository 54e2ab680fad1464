package GarlaNo;

/**
 * A table record: its name (getName()) and its named properties (getProperty(name)).
 */
interface TableRecord {
  String getProperty(String property);

  String getName();
}
