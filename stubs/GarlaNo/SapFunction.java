package GarlaNo;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import sapsystem.Wire;

/**
 * STAND-IN for the SAP RFC client library (outside code that cannot be had): one function module
 * call against an SAP system, over TCP to the SAP system stand-in (stubs/sapsystem) on port
 * 3300 + SystemNumber, in the lines of sapsystem.Wire. Of the settings, ColumnStr[0] gives the
 * current row's text, kept for the rows received while IncludeColumnStr was true; NonUnicodeMode,
 * ParseTables and IncludeTableRowData are only kept and read back.
 */
public class SapFunction {
  private final String host, systemNumber, client, user, password, language;
  private final List<FunctionListener> listeners = new ArrayList<>();
  private final Map<String, String> settings = new HashMap<>();
  private final ConnectionInfo info = new ConnectionInfo();
  private Socket socket;
  private BufferedReader in;
  private PrintWriter out;
  private String functionName;
  private Vector<FunctionParameter> imports = new Vector<>(), exports = new Vector<>();
  private Vector<TableMetadata> tables = new Vector<>();
  /** The rows of each table, in the order of tables. */
  private final List<List<Row>> rows = new ArrayList<>();
  private int table = -1, row = -1;
  private String columnStr;

  /** A table row: its fields and its text (null unless IncludeColumnStr was on). */
  private record Row(Vector<FunctionField> fields, String text) {
  }

  /** Logs on with these settings when connect() runs. */
  public SapFunction(String host, String systemNumber, String client, String user, String password, String language) {
    this.host = host;
    this.systemNumber = systemNumber;
    this.client = client;
    this.user = user;
    this.password = password;
    this.language = language;
  }

  public void addListener(FunctionListener listener) { listeners.add(listener); }

  public boolean isConnected() { return socket != null; }

  /** Opens the TCP connection and logs on; fails with RfcException. */
  public void connect() {
    try {
      // The port follows SAP's gateway numbering, 3300 plus the system number, but the stub sends
      // sapsystem.Wire text lines over it rather than the binary RFC protocol that a real SAP
      // system speaks.
      socket = new Socket(host, 3300 + Integer.parseInt(systemNumber.trim()));
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
      info.unicodeType = Integer.parseInt(request(List.of(Wire.line("LOGON", client, user, password, language))).get(0)[1]);
    } catch (IOException | RuntimeException e) {
      release();
      throw new RfcException("Logon to the SAP system at " + host + ", system number " + systemNumber
          + " failed: " + e.getMessage());
    }
  }

  /** Closes the connection. */
  public void release() {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      // closed anyway
    }
    socket = null;
    out = null;
  }

  public ConnectionInfo getConnectionInfo() { return info; }

  public void setFunctionName(String name) { functionName = name; }

  public String getFunctionName() { return functionName; }

  /** Fetches the function's interface (import, export and table parameters) from the SAP system. */
  public void checkFunction() {
    List<String[]> reply = request(List.of(Wire.line("INTERFACE", functionName)));
    imports = new Vector<>();
    exports = new Vector<>();
    tables = new Vector<>();
    rows.clear();
    table = row = -1;
    for (String[] f : reply) {
      if (f[0].equals("COLUMN")) {
        tables.lastElement().columns.add(field(new FunctionField(), f[1], f[2], f[3]));
        continue;
      }
      FunctionParameter p = field(new FunctionParameter(), f[2], f[3], f[4]);
      if (p.type == 5) {
        p.tableIndex = tables.size();
        tables.add(new TableMetadata());
        tables.lastElement().name = p.name;
        rows.add(new ArrayList<>());
      }
      if (f[1].equals("IMPORT")) {
        imports.add(p);
      } else if (f[1].equals("EXPORT")) {
        exports.add(p);
      }
    }
  }

  /** Calls the function with the import values and table rows set; fails with RfcException. */
  public void execute() {
    List<String> request = new ArrayList<>();
    request.add(Wire.line("CALL", functionName));
    for (FunctionParameter p : imports) {
      if (p.value != null) {
        request.add(Wire.line("IMPORT", p.name, p.value));
      }
    }
    for (int t = 0; t < tables.size(); t++) {
      request.add(Wire.line("TABLE", tables.get(t).name));
      for (Row r : rows.get(t)) {
        List<Object> cells = new ArrayList<>(List.of("ROW"));
        r.fields.forEach(c -> cells.add(c.value));
        request.add(Wire.line(cells.toArray()));
      }
    }
    boolean keepText = "true".equalsIgnoreCase(settings.get("IncludeColumnStr"));
    TableMetadata current = null;
    for (String[] f : request(request)) {
      if (f[0].equals("EXPORT")) {
        exports.stream().filter(p -> p.name.equals(f[1])).forEach(p -> p.value = f[2]);
      } else if (f[0].equals("TABLE")) {
        current = tables.stream().filter(t -> t.name.equals(f[1])).findFirst().get();
        rows.get(tables.indexOf(current)).clear();
      } else {
        Vector<FunctionField> cells = newRow(current);
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < cells.size(); c++) {
          cells.get(c).value = f[c + 1];
          text.append(f[c + 1]).append(" ".repeat(Math.max(0, cells.get(c).length - f[c + 1].length())));
        }
        columnStr = keepText ? text.toString().stripTrailing() : null;
        rows.get(tables.indexOf(current)).add(new Row(cells, columnStr));
        for (FunctionField cell : cells) {
          for (FunctionListener l : listeners) {
            l.onData(current.name, cell.name, cell.getValue());
          }
        }
      }
    }
  }

  /** "Name=Value" sets a setting and returns null; "Name" reads it (ColumnStr[0]: the current row's text). */
  public String config(String setting) {
    int eq = setting.indexOf('=');
    if (eq >= 0) {
      settings.put(setting.substring(0, eq), setting.substring(eq + 1));
      return null;
    }
    return setting.equals("ColumnStr[0]") ? columnStr : settings.get(setting);
  }

  public Vector getImportParameters() { return imports; }

  public Vector getExportParameters() { return exports; }

  /** The import parameters (FunctionParameter). */
  public Vector getParameters() { return imports; }

  /** The table parameters (TableMetadata), in interface order. */
  public Vector getTables() { return tables; }

  public TableMetadata getTableMetadata(int index) { return tables.get(index); }

  public int getTableCount() { return tables.size(); }

  public void selectTable(int index) {
    table = index;
    row = -1;
  }

  public String getTableName() { return tables.get(table).name; }

  public int getRowCount() { return rows.get(table).size(); }

  /** Cuts the selected table to that many rows, or adds empty ones. */
  public void setRowCount(int count) {
    List<Row> r = rows.get(table);
    while (r.size() > count) {
      r.remove(r.size() - 1);
    }
    while (r.size() < count) {
      r.add(new Row(newRow(tables.get(table)), null));
    }
  }

  public void selectRow(int index) {
    row = index;
    columnStr = rows.get(table).get(index).text;
  }

  /**
   * The fields (FunctionField) of the selected row of the selected table; the table's columns when
   * no row is selected, the import parameters when no table is.
   */
  public Vector getColumns() {
    if (table < 0) {
      return imports;
    }
    return row < 0 ? cursor(table) : rows.get(table).get(row).fields;
  }

  /** The table's columns as fields that read and write the row selected at the time, as the library's do. */
  private Vector<FunctionField> cursor(int t) {
    Vector<FunctionField> fields = new Vector<>();
    for (int c = 0; c < tables.get(t).columns.size(); c++) {
      int i = c;
      fields.add(new FunctionField() {
        {
          FunctionField column = tables.get(t).columns.get(i);
          name = column.name;
          type = column.type;
          length = column.length;
        }

        public byte[] getValue() { return rows.get(t).get(row).fields.get(i).getValue(); }

        public void setValue(String value) { rows.get(t).get(row).fields.get(i).setValue(value); }
      });
    }
    return fields;
  }

  private static Vector<FunctionField> newRow(TableMetadata t) {
    Vector<FunctionField> cells = new Vector<>();
    t.columns.forEach(c -> cells.add(field(new FunctionField(), c.name, "" + c.type, "" + c.length)));
    return cells;
  }

  private static <T extends FunctionField> T field(T f, String name, String type, String length) {
    f.name = name;
    f.type = Integer.parseInt(type);
    f.length = Integer.parseInt(length);
    return f;
  }

  /** Sends the lines and END; returns the answer's lines, or fails with the SAP system's error text. */
  private List<String[]> request(List<String> lines) {
    if (out == null) {
      throw new RfcException("Not connected to the SAP system.");
    }
    lines.forEach(out::println);
    out.println("END");
    out.flush();
    List<String[]> reply = new ArrayList<>();
    try {
      for (String[] f = read(); !f[0].equals("END"); f = read()) {
        if (f[0].equals("ERROR")) {
          throw new RfcException(f[1]);
        }
        reply.add(f);
      }
    } catch (IOException e) {
      release();
      throw new RfcException("The connection to the SAP system was lost: " + e.getMessage());
    }
    return reply;
  }

  private String[] read() throws IOException {
    String line = in.readLine();
    if (line == null) {
      throw new EOFException("closed by the SAP system");
    }
    return Wire.fields(line);
  }
}
