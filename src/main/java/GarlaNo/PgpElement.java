package GarlaNo;

/**
 * Base of the OpenPGP parts of this package (packets and the subkey that groups them).
 */
abstract class PgpElement {
}
