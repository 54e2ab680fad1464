package GarlaNo;

/**
 * The terminal a session runs on.
 */
class Terminal {
}
