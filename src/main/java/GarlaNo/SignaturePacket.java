package GarlaNo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import org.bouncycastle.bcpg.BCPGInputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.util.Pack;

/**
 * An OpenPGP signature packet: its encoded bytes and, when they parse, BouncyCastle's signature.
 */
class SignaturePacket extends Packet {
  private byte[] data = new byte[0];
  PGPSignature signature;

  /** Takes the first length bytes of data as an encoded signature packet. */
  void load(byte[] data, int length) {
    this.data = Arrays.copyOf(data, length);
    try {
      signature = new PGPSignature(new BCPGInputStream(new ByteArrayInputStream(this.data)));
    } catch (IOException | PGPException e) {
      signature = null;
    }
  }

  byte[] getData() {
    return data;
  }

  int getLength() {
    return data.length;
  }

  void reset() {
    data = new byte[0];
    signature = null;
  }

  /** True when the bytes hold a signature. */
  boolean isValid() {
    return signature != null;
  }

  int getKeyFlags() {
    return signature == null ? 0 : signature.getHashedSubPackets().getKeyFlags();
  }

  /** The key expiration time in seconds after the key's creation; 0 for none. */
  int getValidity() {
    return signature == null ? 0 : (int) signature.getHashedSubPackets().getKeyExpirationTime();
  }

  /** The issuer's 8-byte key ID; empty for none, so it matches no fingerprint. */
  ByteString getIssuerKeyId() {
    ByteString id = new ByteString();
    id.append(signature == null ? new byte[0] : Pack.longToBigEndian(signature.getKeyID()));
    return id;
  }

  /** Checks this as primaryKey's binding signature over subkey. */
  boolean verify(KeyPacket primaryKey, KeyPacket subkey) {
    try {
      signature.init(new BcPGPContentVerifierBuilderProvider(), primaryKey.publicKey);
      return signature.verifyCertification(primaryKey.publicKey, subkey.publicKey);
    } catch (PGPException e) {
      return false;
    }
  }

  /** The signature type; -1 for none. */
  int getSignatureType() {
    return signature == null ? -1 : signature.getSignatureType();
  }
}
