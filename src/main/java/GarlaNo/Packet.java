package GarlaNo;

/**
 * Base of the single OpenPGP packets (keys and signatures).
 */
abstract class Packet extends PgpElement {
}
