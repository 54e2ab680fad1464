/*
 * Adds a presence flag beside a DER element; the inherited encode and read do not consult it.
 */
package GarlaNo;

/**
 * A part that may be left out of a packet (the checksum): its bytes in an element tagged 48.
 */
class OptionalField extends EncodableElement {
  private boolean present;

  OptionalField() {
    tag = 48;
  }

  boolean isPresent() {
    return present;
  }

  void setPresent(boolean present) {
    this.present = present;
  }
}
