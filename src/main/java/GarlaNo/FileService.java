/*
 * Opens local files for writing and turns file failures into PlatformException.
 */
package GarlaNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files on this machine's file system.
 */
class FileService {
  /**
   * Opens path for writing (mode "wf": write a file); the file is made when create is set, and
   * must exist otherwise.
   */
  OutputStream openOutputStream(String path, String mode, boolean create) throws PlatformException {
    // Without create, a missing path fails before opening; with create, FileOutputStream makes the
    // file. An existing file is truncated either way.
    if (!create && !new File(path).exists()) {
      throw new PlatformException("File not found: " + path);
    }
    try {
      return new FileOutputStream(path);
    } catch (IOException ex) {
      // FileNotFoundException is an IOException, so a missing directory or denied access also ends
      // here, with its message.
      throw new PlatformException(ex.getMessage(), ex);
    }
  }
}
