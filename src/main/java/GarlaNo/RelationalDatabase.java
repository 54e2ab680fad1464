package GarlaNo;

/**
 * A relational database that a handler works on.
 */
class RelationalDatabase {
}
