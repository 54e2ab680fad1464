package GarlaNo;

/**
 * The body of a packet: its bytes as an OCTET STRING.
 */
class BodyField extends EncodableElement {
  BodyField() {
    tag = 4;
  }
}
