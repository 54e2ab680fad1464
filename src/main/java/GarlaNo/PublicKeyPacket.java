/*
 * A KeyPacket whose tag is BouncyCastle's PUBLIC_SUBKEY constant.
 */
package GarlaNo;

import org.bouncycastle.bcpg.PacketTags;

/**
 * A public subkey packet (tag 14).
 */
class PublicKeyPacket extends KeyPacket {
  @Override
  int getTag() {
    return PacketTags.PUBLIC_SUBKEY;
  }
}
