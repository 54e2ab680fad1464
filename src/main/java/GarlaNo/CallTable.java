package GarlaNo;

/**
 * One table a call carries (see CallTableReader.readTable).
 */
interface CallTable {
}
