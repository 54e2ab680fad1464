/*
 * Collects bytes into a growable array and returns exact-length copies or text. Every write goes
 * through writeRange, which grows the array before copying. The used length, not the array size,
 * marks the end of the content, so toByteArray and toString never see the spare capacity.
 */
package GarlaNo;

class ByteArrayBuilder {
  private byte[] data;
  private int length;
  private int markPosition;

  ByteArrayBuilder() {
    this.data = new byte[256];
    this.markPosition = -1;
  }

  ByteArrayBuilder writeBytes(byte[] source) {
    return this.writeRange(source, 0, source.length);
  }

  ByteArrayBuilder writeRange(byte[] source, int offset, int limit) {
    // A null source writes nothing and returns the builder unchanged.
    if (source != null) {
      int count = limit - offset;
      this.ensureCapacity(count);
      System.arraycopy(source, offset, this.data, this.length, count);
      this.length += count;
    }

    return this;
  }

  ByteArrayBuilder writeInt(int value) {
    return this.writeBytes(EncodingUtil.toBytes(value));
  }

  private void ensureCapacity(int needed) {
    int required = this.length + needed;
    if (this.data.length < required) {
      try {
        // Grows to a quarter more than needed. With 256 bytes full and 10 more needed, the new
        // array holds 266 + 66 = 332 bytes.
        byte[] newData = new byte[required + required / 4];
        System.arraycopy(this.data, 0, newData, 0, this.length);
        this.data = newData;
      } catch (OutOfMemoryError e) {
        throw new BufferAllocationException("Java heap space out of memory.");
      }
    }
  }

  byte[] toByteArray() {
    byte[] result = new byte[this.length];
    System.arraycopy(this.data, 0, result, 0, this.length);
    return result;
  }

  @Override
  public String toString() {
    return EncodingUtil.toText(this.data, 0, this.length);
  }
}
