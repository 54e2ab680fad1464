/*
 * Wraps a BouncyCastle PGPPublicKey for the key packets, and subclasses supply the packet tag.
 * Every accessor reads publicKey directly, so it must be set by assign or assignPublic before any
 * of them is called. addUserId replaces publicKey with a newly certified key instead of changing
 * the old one.
 */
package GarlaNo;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.util.Pack;

/**
 * An OpenPGP key packet over BouncyCastle's public key; its subclasses tell public from secret.
 */
abstract class KeyPacket extends Packet {
  PGPPublicKey publicKey;

  /** The OpenPGP packet tag. */
  abstract int getTag();

  /** Takes over everything source holds that this kind of packet can hold. */
  void assign(KeyPacket source) {
    assignPublic(source);
  }

  /** Takes over only the public part of source. */
  void assignPublic(KeyPacket source) {
    publicKey = source.publicKey;
  }

  void writeFingerprint(ByteString out) {
    out.append(publicKey.getFingerprint());
  }

  /** The 8-byte key ID, high byte first. */
  void writeKeyId(ByteString out) {
    // Pack.longToBigEndian gives the 8 bytes of the 64-bit ID.
    out.append(Pack.longToBigEndian(publicKey.getKeyID()));
  }

  int getVersion() {
    return publicKey.getVersion();
  }

  /** Milliseconds since 1970. */
  long getCreationTime() {
    return publicKey.getCreationTime().getTime();
  }

  /** Adds the user ID with its certification, given as an encoded signature packet. */
  void addUserId(String userId, ByteString data) {
    SignaturePacket certification = new SignaturePacket();
    certification.load(data.getBytes(), data.length());
    // addCertification returns a new key, so the field is reassigned; the signature comes from
    // parsing data's bytes into a SignaturePacket.
    publicKey = PGPPublicKey.addCertification(publicKey, userId, certification.signature);
  }
}
