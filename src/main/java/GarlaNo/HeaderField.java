package GarlaNo;

/**
 * The header of a packet: its bytes as an OCTET STRING.
 */
class HeaderField extends EncodableElement {
  HeaderField() {
    tag = 4;
  }
}
