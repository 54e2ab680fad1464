/*
 * Declares an abstract subtype of RecordBase that adds no members of its own.
 */
package GarlaNo;

public abstract class AbstractRecord
    extends RecordBase {
}
