package GarlaNo;

/**
 * A table record: its name (g()) and its named properties (a(name)).
 */
interface tgb {
  String a(String property);

  String g();
}
