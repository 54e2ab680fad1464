package GarlaNo;

import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.openpgp.PGPSecretKey;

/**
 * A secret subkey packet (tag 7): the public part plus BouncyCastle's secret key and its
 * passphrase.
 */
class SecretKeyPacket extends KeyPacket {
  PGPSecretKey secretKey;
  String passphrase;

  @Override
  int getTag() {
    return PacketTags.SECRET_SUBKEY;
  }

  @Override
  void assign(KeyPacket source) {
    super.assign(source);
    if (source instanceof SecretKeyPacket) {
      secretKey = ((SecretKeyPacket) source).secretKey;
      passphrase = ((SecretKeyPacket) source).passphrase;
    }
  }

  void setPassphrase(String passphrase) {
    this.passphrase = passphrase;
  }
}
