/*
 * Makes a packet body a primitive DER element tagged OCTET STRING, with its bytes in value.
 */
package GarlaNo;

import org.bouncycastle.asn1.BERTags;

/**
 * The body of a packet: its bytes as an OCTET STRING.
 */
class BodyField extends EncodableElement {
  BodyField() {
    tag = BERTags.OCTET_STRING;
  }
}
