/*
 * Builds a TypedPair with type code 6, then sets its flags to 2048.
 */
package GarlaNo;

public class FlaggedPair extends TypedPair {
  public FlaggedPair(Object first, Object second) {
    super(first, second, 6);
    this.setFlags(2048);
  }
}
