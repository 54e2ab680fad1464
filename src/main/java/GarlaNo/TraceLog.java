package GarlaNo;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The trace log: appends lines to the file the Logfile property names.
 */
class TraceLog {
  private final String path;

  TraceLog(String path) {
    this.path = path;
  }

  /** Opens the trace log of the connection's Logfile into the session ("tracelog"), once. */
  static void open(Session session, ServerConnection connection) {
    String path = connection.getProperty("Logfile");
    if (!StringUtil.isEmpty(path) && session.getAttribute("tracelog") == null) {
      session.setAttribute("tracelog", new TraceLog(path));
    }
  }

  /** A log that cannot be written is skipped: tracing never fails a call. */
  void log(int level, LogCategory category, String text) {
    try (FileWriter out = new FileWriter(path, true)) {
      out.write(level + " " + category + ": " + text + System.lineSeparator());
    } catch (IOException e) {
      // skipped
    }
  }
}
