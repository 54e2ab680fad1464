/*
 * Checks two filter streams byte for byte: QuotedPrintableInputStream, which escapes bytes and
 * inserts soft line breaks, and DotStuffingInputStream, which doubles a dot at the start of a
 * line. Strings go through ISO-8859-1 in both directions, so each char maps to exactly one byte.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncodingStreamsTest {

  private static String readAll(InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
  }

  private static InputStream bytes(String s) {
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  @Test
  void quotedPrintableEncodesAStream() throws IOException {
    String in = "a".repeat(80) + "=\u00e9 \r\nend";
    // Eighty a's exceed the line limit, so 75 of them and = end the first line; then =, é and the
    // blank before CRLF become =3D, =E9 and =20, while the CRLF itself is kept as a hard break.
    assertEquals("a".repeat(75) + "=\r\naaaaa=3D=E9=20\r\nend", readAll(new QuotedPrintableInputStream(bytes(in))));
  }

  @Test
  void quotedPrintableRules() throws IOException {
    // A lone CR is escaped and the byte after it kept; a tab at the line end is escaped.
    assertEquals("x=0Dy\t=09\r\n", readAll(new QuotedPrintableInputStream(bytes("x\ry\t\t\r\n"))));
    // A soft break goes before an escape that starts at index 73 or later, so it is not split.
    assertEquals("b".repeat(74) + "=\r\n=3Dc", readAll(new QuotedPrintableInputStream(bytes("b".repeat(74) + "=c"))));
    // Single-byte reads give the same bytes, unsigned.
    QuotedPrintableInputStream single = new QuotedPrintableInputStream(bytes("\u00ff"));
    // The byte 0xFF read singly gives =, F and F as ints, then -1 at the end.
    assertEquals('=', single.read());
    assertEquals('F', single.read());
    assertEquals('F', single.read());
    assertEquals(-1, single.read());
  }

  @Test
  void dotStuffingDoublesLeadingDots() throws IOException {
    // A dot after LF and after a lone CR both count as line starts, as does the first byte of the
    // stream.
    assertEquals("..a\n..b\r.c", readAll(new DotStuffingInputStream(bytes(".a\n.b\r.c"))));
  }

  @Test
  void dotStuffingOverShortSourceReads() throws IOException {
    String msg = ".a\nbcdefg\n.hij\nk.\n.";
    // The source hands out at most 5 bytes per read, as a socket may.
    InputStream shortReads = new FilterInputStream(bytes(msg)) {
      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        // Capping every read at 5 bytes splits lines such as .hij across reads, so the output
        // matches only if line starts are recognized across read boundaries.
        return super.read(b, off, Math.min(len, 5));
      }
    };
    // The same message read without the cap gives the output to compare with.
    assertEquals(readAll(new DotStuffingInputStream(bytes(msg))), readAll(new DotStuffingInputStream(shortReads)));
  }

  @Test
  void dotStuffingAcrossSmallReads() throws IOException {
    DotStuffingInputStream in = new DotStuffingInputStream(bytes("x\n.y"));
    StringBuilder out = new StringBuilder();
    // Single-byte reads must track line starts the same way the array reads do.
    for (int c = in.read(); c != -1; c = in.read()) {
      out.append((char) c);
    }
    assertEquals("x\n..y", out.toString());
  }
}
