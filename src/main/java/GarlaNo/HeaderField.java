/*
 * Makes a packet header a primitive DER OCTET STRING, with its bytes in value.
 */
package GarlaNo;

import org.bouncycastle.asn1.BERTags;

/**
 * The header of a packet: its bytes as an OCTET STRING.
 */
class HeaderField extends EncodableElement {
  HeaderField() {
    tag = BERTags.OCTET_STRING;
  }
}
