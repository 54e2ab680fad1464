package GarlaNo;

/**
 * Encodes a header, a body and an optional checksum, all wrapped under tag 48.
 */
class PacketCodec
    extends EncodableElement {
  HeaderField headerCodec = new HeaderField();
  BodyField bodyCodec = new BodyField();
  OptionalField checksumCodec = new OptionalField();
  private boolean leadingByteChecked = false;

  public PacketCodec() {
    tag = 48;
  }

  @Override
  public void encode(EncodingBuffer handler) throws CryptoException {
    // The parts go into a separate buffer so wrap can frame the complete content before anything
    // reaches handler.
    EncodingBuffer buffer = new EncodingBuffer();
    headerCodec.encode(buffer);
    bodyCodec.encode(buffer);
    if (checksumCodec.isPresent()) {
      checksumCodec.encode(buffer);
    }
    buffer.wrap(tag);
    handler.write(buffer.toByteArray());
  }

  @Override
  protected int decode(byte[] buffer, int position) {
    // Each stage returns early while its part is incomplete, so decode can be called again once
    // more bytes arrive.
    int offset = headerCodec.read(buffer, position);
    if (!headerCodec.complete) {
      return offset;
    }
    offset = bodyCodec.read(buffer, offset);
    if (!bodyCodec.complete) {
      return offset;
    }
    // Whether a checksum is present is decided once, from the byte after the body. If that byte
    // has not arrived yet and the content goes on, decoding stops without deciding.
    if (!leadingByteChecked) {
      if (offset >= buffer.length && offset < end) {
        return offset;
      }
      checkLeadingByte(buffer, offset);
    }
    if (checksumCodec.isPresent()) {
      offset = checksumCodec.read(buffer, offset);
    }
    return finishDecode(buffer, offset);
  }

  /**
   * A following element tagged 48 marks the checksum as present.
   */
  private void checkLeadingByte(byte[] buffer, int position) {
    if (peekTag(buffer, position) == 48) {
      checksumCodec.setPresent(true);
    }
    leadingByteChecked = true;
  }
}
