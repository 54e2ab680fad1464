/*
 * Checks that both FileOutputBuffer constructors, one taking a full path and a ServiceContext and
 * one taking a file name and a directory, have written every byte to their file once close
 * returns.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOutputBufferTest {
  @Test
  void closeWritesEveryByteToTheFile(@TempDir Path dir) throws Exception {
    byte[] block = new byte[300];
    Arrays.fill(block, (byte) 'x');
    byte[] expected = new byte[302];
    Arrays.fill(expected, (byte) 'x');
    // write(int) keeps only the low 8 bits, so 0x1C1 is stored as 0xC1.
    expected[0] = (byte) 0xC1;
    expected[301] = 'z';

    Path remote = dir.resolve("remote.bin");
    FileOutputBuffer[] buffers = {
        new FileOutputBuffer(remote.toString(), new ServiceContext()),
        new FileOutputBuffer("local.bin", 0, dir.toString(), null, false)};
    // Both buffers get the same three writes, so each file must equal the 302-byte expected array.
    for (FileOutputBuffer out : buffers) {
      out.write(0x1C1);
      out.write(block);
      out.write('z');
      out.close();
    }
    assertArrayEquals(expected, Files.readAllBytes(remote));
    assertArrayEquals(expected, Files.readAllBytes(dir.resolve("local.bin")));
  }
}
