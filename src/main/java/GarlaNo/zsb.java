package GarlaNo;

/**
 * One table a call carries (see nob.b).
 */
interface zsb {
}
