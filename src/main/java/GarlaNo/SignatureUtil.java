package GarlaNo;

/**
 * Checks on signature packets.
 */
final class SignatureUtil {
  private SignatureUtil() {
  }

  /** True when the packet holds no bytes. */
  static boolean isEmpty(SignaturePacket signature) {
    return signature.getLength() == 0;
  }
}
