package GarlaNo;

/**
 * A public subkey packet (tag 14).
 */
class PublicKeyPacket extends KeyPacket {
  @Override
  int getTag() {
    return 14;
  }
}
