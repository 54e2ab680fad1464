package GarlaNo;

/**
 * What a visit passes along the query tree; the plain visit carries nothing.
 */
class VisitorContext {
}
