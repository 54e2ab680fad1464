/*
 * Wraps a byte stream and doubles each '.' that begins a line, where a line begins at the start of
 * the stream and after each '\n'; for example ".a\n.b" reads back as "..a\n..b". Bytes from source
 * are staged in buffer and copied out with the extra dots inserted.
 */
package GarlaNo;

import java.io.IOException;
import java.io.InputStream;

/*
 * Doubles a '.' found at the start of a line.
 */
class DotStuffingInputStream extends InputStream {

	private byte[] buffer = new byte[0];

	private int bufferPos = 0;

	private int bufferCount = 0;

	private boolean atLineStart = true;

	InputStream source = null;

	DotStuffingInputStream(InputStream src) {
		source = src;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		int cnt = read(b, 0, 1);
		return cnt == -1 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] target, int off, int len) throws IOException {
		if (len > bufferCount) {
			// fill buffer
			final byte[] old = buffer;
			buffer = new byte[len];
			System.arraycopy(old, bufferPos, buffer, 0, bufferCount);
			int lcnt = source.read(buffer, bufferCount, len - bufferCount);
			if (lcnt == -1) {
				if (bufferCount == 0) {
					return -1;
				}
			} else {
				bufferCount += lcnt;
			}
			bufferPos = 0;
		}
		int tpos = off;
		final int l = bufferPos + bufferCount;
		while (tpos < off + len && bufferPos < l) {
			// The extra dot is written without consuming the buffered byte, so if target fills
			// right after it, the original '.' waits in buffer and, with atLineStart now false,
			// goes out on the next read.
			if (buffer[bufferPos] == '.' && atLineStart) {
				target[tpos++] = '.';
				atLineStart = false;
			} else {
				atLineStart = buffer[bufferPos] == '\n';
				target[tpos++] = buffer[bufferPos++];
			}
		}
		bufferCount = l - bufferPos;
		return tpos - off;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}
}
