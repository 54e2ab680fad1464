package GarlaNo;

/**
 * The base of records.
 */
class RecordBase {
}
