/*
 * Produces the quoted-printable encoding of src on demand. fillBuffer reads source bytes, writes
 * each unsafe one as "=XY" into lineBuffer, and hands finished lines to flushLine, which appends
 * them with CRLF to buffer. The read methods only copy out of buffer and refill it once it is
 * empty. A CRLF pair in the source ends a line, and lines longer than 76 characters get soft
 * breaks.
 */
package GarlaNo;

import java.io.IOException;
import java.io.InputStream;

/*
 * Encodes the wrapped stream as quoted-printable, line by line.
 */
public class QuotedPrintableInputStream extends InputStream {

  private static final byte[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  private byte buffer[] = new byte[16384];

  private int bufferPos = 0;

  private int bufferCount = 0;

  /**
   * The next source byte still to be encoded after fillBuffer stopped early, or -1.
   */
  private int pendingByte = -1;

  private byte lineBuffer[] = new byte[128];

  private int lineLength = 0;

  private InputStream src = null;

  public QuotedPrintableInputStream(InputStream src) {
    this.src = src;
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    if (bufferCount == 0) {
      bufferPos = 0;
      fillBuffer();
      if (bufferCount == 0) {
        return -1;
      }
    }
    final int l = (bufferCount > len) ? len : bufferCount;
    System.arraycopy(buffer, bufferPos, b, off, l);
    bufferPos += l;
    bufferCount -= l;
    return l;
  }

  @Override
  public int read(byte b[]) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read() throws IOException {
    if (bufferCount == 0) {
      bufferPos = 0;
      fillBuffer();
      if (bufferCount == 0) {
        return -1;
      }
    }
    --bufferCount;
    int b = buffer[bufferPos++];
    // Adding 256 maps a negative byte into 0 to 255, so -1 only ever means end of stream.
    if (b < 0) {
      return b + 256;
    }
    return b;
  }

  @Override
  public void close() throws IOException {
    src.close();
  }

  private void flushLine() throws IOException {
    int splitPos = 75;
    if (lineLength > 76) {
      // Any '=' here starts an escape, because a literal '=' is always escaped, so splitting at
      // the first one from index 73 keeps "=XY" triples whole; without one the split falls at 75,
      // e.g. a 78-byte line gives 75 bytes, '=', CRLF and keeps 3 bytes.
      for (int i = 73; i < lineLength - 2; i++) {
        if (lineBuffer[i] == '=') {
          splitPos = i;
          break;
        }
      }
      System.arraycopy(lineBuffer, 0, buffer, bufferCount, splitPos);
      bufferCount += splitPos;
      // compress remainder
      lineLength -= splitPos;
      buffer[bufferCount++] = '=';
      System.arraycopy(lineBuffer, splitPos, lineBuffer, 0, lineLength);
    } else if (lineLength > 0) {
      System.arraycopy(lineBuffer, 0, buffer, bufferCount, lineLength);
      bufferCount += lineLength;
      lineLength = 0;
      // encode a blank or tab at the end of the line
      final int lastChar = buffer[bufferCount - 1];
      if (lastChar == ' ' || lastChar == '\t') {
        buffer[bufferCount - 1] = '=';
        buffer[bufferCount++] = hexDigits[(lastChar >> 4) & 0x0f];
        buffer[bufferCount++] = hexDigits[lastChar & 0x0f];
      }
    }
    buffer[bufferCount++] = '\r';
    buffer[bufferCount++] = '\n';
  }

  private void fillBuffer() throws IOException {
    int b = -1;
    int r = -1;
    if (pendingByte == -1) {
      b = src.read();
    } else {
      b = pendingByte;
      pendingByte = -1;
    }
    while (b != -1) {
      // A '\r' not followed by '\n' is escaped as "=0D", and the byte already read after it, held
      // in r, is processed next.
      if (b == '\r' && (r = src.read()) == '\n') {
        flushLine();
        r = -1;
        b = src.read();
      } else {
        if ((b >= 32 && b <= 60) || (b >= 62 && b <= 126) || b == '\t') {
          // safe character
          lineBuffer[lineLength++] = (byte) b;
        } else {
          // unsafe character: use hex encoding
          lineBuffer[lineLength++] = '=';
          lineBuffer[lineLength++] = hexDigits[(b >> 4) & 0x0f];
          lineBuffer[lineLength++] = hexDigits[b & 0x0f];
        }
        if (lineLength > 76) {
          flushLine();
        }
        if (r == -1) {
          b = src.read();
        } else {
          b = r;
          r = -1;
        }
      }
      // Stopping above 16284 bytes leaves 100 bytes free, more than the at most 80 that one
      // flushLine can add.
      if (bufferCount > 16284) {
        pendingByte = b;
        break;
      }
    }
    // Only at the end of the source is the last unterminated line emitted, and it gets no trailing
    // CRLF.
    if (pendingByte == -1 && lineLength > 0) {
      // process remaining line data
      System.arraycopy(lineBuffer, 0, buffer, bufferCount, lineLength);
      bufferCount += lineLength;
      lineLength = 0;
    }
  }
}
