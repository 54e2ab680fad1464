/*
 * In the returned table each property's entries start at a multiple of 19.
 */
package GarlaNo;

/**
 * Supplies a connection-property table: a flat String array of 19 entries per property.
 */
interface PropertyProvider {
  String[] getProperties();
}
