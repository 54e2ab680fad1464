package GarlaNo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects every written byte in memory; nothing is sent until close.
 */
class FileOutputBuffer extends OutputStream {

  private ByteArrayBuilder buffer = null;
  private int mode = 0;
  private String directory = "";
  private String contentType = null;
  private boolean compressed = false;
  private String fileName = null;
  private boolean inMemory = true;
  private ServiceContext context = null;
  private String remotePath = null;

  public FileOutputBuffer(String fName, int mode, String directory,
                          String contentType, boolean compressed) {
    this.buffer = new ByteArrayBuilder();
    this.mode = mode;
    this.contentType = contentType;
    this.compressed = compressed;
    this.fileName = fName;
    this.directory = directory;
  }

  /**
   * Remote mode: on close, the bytes go to the "file.service" service under name.
   */
  public FileOutputBuffer(String name, ServiceContext context) {
    this.inMemory = false;
    this.buffer = new ByteArrayBuilder();
    this.context = context;
    this.remotePath = name;
  }

  public String getRemotePath() {
    return this.remotePath;
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setRemotePath(String path) {
    this.remotePath = path;
  }

  public void setFileName(String filename) {
    this.fileName = filename;
  }

  @Override
  public void close() throws IOException {
    // The whole content is copied out once, at close.
    byte[] contents = this.buffer.toByteArray();
    if (inMemory) {
      if (fileName != null) {
        java.nio.file.Files.write(java.nio.file.Path.of(directory, fileName), contents);
      }
    } else {
      // if memory is false, write this to the file service
      if (remotePath != null) {
        // Requires context to supply "file.service". If remotePath is null, nothing is written.
        FileService service = (FileService) this.context.getService("file.service");
        try (OutputStream os = service.openOutputStream(remotePath, "wf", true)) {
          // The whole buffer goes out in one write and the stream is closed, also when the write
          // fails. A PlatformException is rethrown as IOException, keeping only the message, to fit
          // the OutputStream signature.
          os.write(contents, 0, contents.length);
        } catch (PlatformException ex) {
          throw new IOException(ex.getMessage());
        }
      }
    }
  }

  @Override
  public void write(byte[] data) throws IOException {
    buffer.writeBytes(data);
  }

  @Override
  public void write(int data) {
    buffer.writeInt(data);
  }
}
