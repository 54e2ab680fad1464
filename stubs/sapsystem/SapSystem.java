package sapsystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * STAND-IN for an SAP system (a server that cannot be had): answers the RFC client stand-in
 * (GarlaNo.SapFunction) in the lines of Wire. Run: java -cp target/classes sapsystem.SapSystem
 * PORT FOLDER; a client reaches it with SystemNumber = PORT - 3300. It is a unicode system
 * (unicode type 3) and takes any logon that names a client.
 *
 * <p>The folder holds two text files; lines starting with # and blank lines are skipped, words
 * are separated by blanks. tables.txt: "table NAME" starts a table, then its fields, then its rows
 * "row value|value|..." (values trimmed). A field is "field NAME DATATYPE LENG [DECIMALS [KEYFLAG
 * [TEXT]]]": DATATYPE a dictionary type of TYPES, KEYFLAG X for a key field (- otherwise). A table
 * whose first field is of type CLNT is client-specific: only the rows of the logon client are seen.
 * functions.txt: "function NAME" starts a function module, then its parameters "import ...",
 * "export ..." (shaped like a field) and "table NAME"; a table, or an import or export of type
 * TABLE, is followed by its columns as field lines.
 *
 * <p>Served: every function with an import QUERY_TABLE reads that table like RFC_READ_TABLE (rows
 * to ET_DATA with USE_ET_DATA_4_RETURN = X, else to DATA, else to the first table; an export
 * TABLE_ROWS gets the number of matching rows). The dictionary tables DD02L, DD03L and TFDIR are
 * computed from the files.
 */
public class SapSystem {
  /** Dictionary type -> ABAP type letter and RFC type code. */
  private static final Map<String, String> TYPES = new HashMap<>();

  static {
    String[] t = ("CHAR C0 CLNT C0 LANG C0 CUKY C0 UNIT C0 NUMC N6 DATS D1 TIMS T3 DEC P2 CURR P2 QUAN P2 "
        + "INT4 I8 INT2 s9 INT1 b10 FLTP F7 RAW X4 STRG g29 RSTR y30 TABLE h5").split(" ");
    for (int i = 0; i < t.length; i += 2) {
      TYPES.put(t[i], t[i + 1]);
    }
  }

  /** A table field or a function parameter; columns is null unless it is a table. */
  record Field(String kind, String name, String type, int leng, int dec, boolean key, String text, List<Field> columns) {
  }

  /** A table with its rows, or a function module with its parameters as fields. */
  record Table(String name, List<Field> fields, List<String[]> rows) {
  }

  private final Map<String, Table> tables;
  private final Map<String, Table> functions;

  private SapSystem(Path folder) throws IOException {
    tables = load(folder.resolve("tables.txt"), "table");
    functions = load(folder.resolve("functions.txt"), "function");
    // DD02L, DD03L and TFDIR get only these few columns, a small part of the fields that the real
    // SAP dictionary tables hold.
    Table dd02l = define("DD02L", "TABNAME CHAR 30 0 X Table name", "AS4LOCAL CHAR 1 0 X Activation state",
        "TABCLASS CHAR 8 0 - Table category", "CLIDEP CHAR 1 0 - Client-specific");
    Table dd03l = define("DD03L", "TABNAME CHAR 30 0 X Table name", "FIELDNAME CHAR 30 0 X Field name",
        "AS4LOCAL CHAR 1 0 X Activation state", "POSITION NUMC 4 0 X Position of the field",
        "KEYFLAG CHAR 1 0 - Key field", "INTTYPE CHAR 1 0 - ABAP data type", "INTLEN NUMC 6 0 - Internal length in bytes",
        "DATATYPE CHAR 4 0 - Dictionary data type", "LENG NUMC 6 0 - Length", "DECIMALS NUMC 6 0 - Decimal places");
    Table tfdir = define("TFDIR", "FUNCNAME CHAR 30 0 X Function module", "FMODE CHAR 1 0 - Mode (R: remote-enabled)");
    for (Table t : List.copyOf(tables.values())) {
      boolean client = !t.fields.isEmpty() && t.fields.get(0).type.equals("CLNT");
      dd02l.rows.add(new String[] {t.name, "A", "TRANSP", client ? "X" : ""});
      for (Field f : t.fields) {
        dd03l.rows.add(new String[] {t.name, f.name, "A", String.format("%04d", t.fields.indexOf(f) + 1), f.key ? "X" : "",
            abapType(f), String.format("%06d", internalLength(f)), f.type, String.format("%06d", f.leng),
            String.format("%06d", f.dec)});
      }
    }
    // Every function module is listed with FMODE R, that is, as remote-enabled; a real TFDIR also
    // lists modules that are not remote-enabled.
    functions.keySet().forEach(name -> tfdir.rows.add(new String[] {name, "R"}));
  }

  public static void main(String[] args) throws Exception {
    int port = start(Integer.parseInt(args[0]), args[1]).getLocalPort();
    System.out.println("SAP system stand-in on port " + port + " (SystemNumber " + (port - 3300) + "), data from " + args[1]);
    Thread.currentThread().join(); // serves until stopped
  }

  /** Loads the folder and serves it on the port (0: a free one) until the returned socket is closed. */
  public static ServerSocket start(int port, String folder) throws IOException {
    SapSystem system = new SapSystem(Path.of(folder));
    ServerSocket server = new ServerSocket(port);
    daemon(() -> {
      try {
        while (true) {
          Socket socket = server.accept();
          daemon(() -> system.serve(socket));
        }
      } catch (IOException e) {
        // closed
      }
    });
    return server;
  }

  private static void daemon(Runnable run) {
    Thread t = new Thread(run);
    t.setDaemon(true);
    t.start();
  }

  /** Answers one client's requests until it leaves. */
  private void serve(Socket socket) {
    try (socket;
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
      String client = null;
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        List<String[]> request = new ArrayList<>();
        for (; line != null && !line.equals("END"); line = in.readLine()) {
          request.add(Wire.fields(line));
        }
        if (line == null) {
          return;
        }
        List<String> reply = new ArrayList<>();
        try {
          String[] head = request.get(0);
          if (head[0].equals("LOGON")) {
            // The only check is that the client is not blank: any user, password, language and
            // client number is accepted, whereas a real SAP system rejects wrong credentials and
            // clients that do not exist.
            if (head[1].isBlank()) {
              throw error("LOGON_FAILED", "no client given");
            }
            client = head[1].strip();
            reply.add(Wire.line("OK", 3));
          } else if (client == null) {
            throw error("LOGON_FAILED", "not logged on");
          } else if (head[0].equals("INTERFACE")) {
            for (Field p : function(head[1]).fields) {
              reply.add(Wire.line("PARAM", p.kind.toUpperCase(), p.name, rfcType(p), p.leng));
              if (p.columns != null) {
                p.columns.forEach(c -> reply.add(Wire.line("COLUMN", c.name, rfcType(c), c.leng)));
              }
            }
          } else {
            call(function(head[1]), request, client, reply);
          }
          reply.add("END");
        } catch (RuntimeException e) {
          reply.clear();
          reply.add(Wire.line("ERROR", e.getClass() == RuntimeException.class ? e.getMessage() : "SYSTEM_FAILURE: " + e));
        }
        reply.forEach(out::println);
        out.flush();
      }
    } catch (IOException e) {
      // the client left
    }
  }

  /** Runs a function: reads the imports and tables of the request, answers exports and tables. */
  private void call(Table fn, List<String[]> request, String client, List<String> reply) {
    Map<String, String> in = new HashMap<>();
    Map<String, String> out = new HashMap<>();
    Map<String, List<Map<String, String>>> tabs = new HashMap<>();
    Field table = null;
    for (String[] f : request.subList(1, request.size())) {
      if (f[0].equals("IMPORT")) {
        in.put(f[1], f[2].strip());
      } else if (f[0].equals("TABLE")) {
        table = param(fn, f[1]);
        tabs.put(table.name, new ArrayList<>());
      } else {
        Map<String, String> row = new HashMap<>();
        for (int i = 1; i < f.length; i++) {
          row.put(table.columns.get(i - 1).name, f[i]);
        }
        tabs.get(table.name).add(row);
      }
    }
    // Only modules with a QUERY_TABLE import run, and all of them run as a table read whatever
    // their name; a real SAP system runs each module's own code.
    if (param(fn, "QUERY_TABLE") != null) {
      readTable(fn, in, tabs, client, out);
    } else {
      throw error("CALL_FUNCTION_NOT_FOUND", "function module " + fn.name + " has no implementation in this system");
    }
    for (Field p : fn.fields) {
      if (p.kind.equals("export") && out.containsKey(p.name)) {
        reply.add(Wire.line("EXPORT", p.name, out.get(p.name)));
      }
      if (p.columns != null) {
        reply.add(Wire.line("TABLE", p.name));
        for (Map<String, String> row : tabs.getOrDefault(p.name, List.of())) {
          List<Object> cells = new ArrayList<>(List.of("ROW"));
          p.columns.forEach(c -> cells.add(row.getOrDefault(c.name, "")));
          reply.add(Wire.line(cells.toArray()));
        }
      }
    }
  }

  /** RFC_READ_TABLE: FIELDS in names the columns (none: all) and comes back with their layout. */
  private void readTable(Table fn, Map<String, String> in, Map<String, List<Map<String, String>>> tabs, String client,
      Map<String, String> out) {
    Table t = table(in.getOrDefault("QUERY_TABLE", ""));
    List<Field> cols = new ArrayList<>();
    for (Map<String, String> r : tabs.getOrDefault("FIELDS", List.of())) {
      cols.add(t.fields.get(column(t, r.getOrDefault("FIELDNAME", ""), "FIELD_NOT_VALID")));
    }
    if (cols.isEmpty()) {
      cols = t.fields;
    }
    String delimiter = in.getOrDefault("DELIMITER", "");
    List<Map<String, String>> fields = new ArrayList<>();
    int width = 0;
    for (Field f : cols) {
      width += fields.isEmpty() ? 0 : delimiter.length();
      fields.add(Map.of("FIELDNAME", f.name, "OFFSET", String.format("%06d", width), "LENGTH",
          String.format("%06d", outputLength(f)), "TYPE", abapType(f), "FIELDTEXT", f.text));
      width += outputLength(f);
    }
    tabs.put("FIELDS", fields);
    String where = tabs.getOrDefault("OPTIONS", List.of()).stream().map(r -> r.getOrDefault("TEXT", ""))
        .collect(Collectors.joining(" "));
    List<String[]> hits = select(t, where, client);
    if ("X".equals(in.get("GET_SORTED"))) {
      Comparator<String[]> byKey = (a, b) -> 0;
      for (Field f : t.fields) {
        int c = t.fields.indexOf(f);
        byKey = f.key ? byKey.thenComparing(r -> r[c]) : byKey;
      }
      hits.sort(byKey);
    }
    out.put("TABLE_ROWS", "" + hits.size());
    String name = "X".equals(in.get("USE_ET_DATA_4_RETURN")) ? "ET_DATA" : "DATA";
    Field target = fn.fields.stream().filter(p -> p.name.equals(name)).findFirst()
        .orElse(fn.fields.stream().filter(p -> p.kind.equals("table")).findFirst().get());
    Field line = target.columns.get(0);
    if (line.leng > 0 && width > line.leng) {
      throw error("DATA_BUFFER_EXCEEDED", "the selected fields take " + width + " characters, " + target.name + "-"
          + line.name + " holds " + line.leng);
    }
    if (!in.getOrDefault("NO_DATA", "").isEmpty()) {
      return;
    }
    List<Map<String, String>> data = new ArrayList<>();
    int count = number(in.get("ROWCOUNT")).intValue();
    for (String[] r : hits.stream().skip(number(in.get("ROWSKIPS")).intValue()).limit(count > 0 ? count : Long.MAX_VALUE)
        .collect(Collectors.toList())) {
      StringJoiner text = new StringJoiner(delimiter);
      cols.forEach(f -> text.add(cell(f, r[t.fields.indexOf(f)])));
      data.add(Map.of(line.name, text.toString().stripTrailing()));
    }
    tabs.put(target.name, data);
  }

  /** The rows of the table that the client sees and the WHERE text lets through. */
  private static List<String[]> select(Table t, String where, String client) {
    Predicate<String[]> test = where.isBlank() ? r -> true : new Where(t, where).parse();
    boolean clientSpecific = !t.fields.isEmpty() && t.fields.get(0).type.equals("CLNT");
    return t.rows.stream().filter(r -> !clientSpecific || r[0].equals(client)).filter(test)
        .collect(Collectors.toList());
  }

  /** A value as RFC_READ_TABLE writes it: numbers right-aligned with a trailing minus, others left-aligned. */
  private static String cell(Field f, String value) {
    int n = outputLength(f);
    if (!numeric(f)) {
      return value + " ".repeat(Math.max(0, n - value.length()));
    }
    BigDecimal d = number(value);
    d = abapType(f).equals("P") ? d.setScale(f.dec, RoundingMode.HALF_UP) : d;
    value = d.abs().toPlainString() + (d.signum() < 0 ? "-" : "");
    return " ".repeat(Math.max(0, n - value.length())) + value;
  }

  private static int outputLength(Field f) {
    switch (abapType(f)) {
      case "P": return f.leng + 2; // sign and decimal point
      case "I": case "s": case "b": case "F": return f.leng + 1;
      case "X": return 2 * f.leng;
      default: return f.leng;
    }
  }

  private static int internalLength(Field f) {
    switch (abapType(f)) {
      case "P": return f.leng / 2 + 1;
      case "I": return 4;
      case "s": return 2;
      case "b": return 1;
      case "F": return 8;
      default: return f.leng;
    }
  }

  private static boolean numeric(Field f) {
    return "PIsbF".contains(abapType(f));
  }

  private static String abapType(Field f) {
    return TYPES.get(f.type).substring(0, 1);
  }

  private static String rfcType(Field f) {
    return TYPES.get(f.type).substring(1);
  }

  private static BigDecimal number(String s) {
    try {
      return s == null || s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.strip());
    } catch (NumberFormatException e) {
      throw error("OPTION_NOT_VALID", s + " is not a number");
    }
  }

  private Table table(String name) {
    Table t = tables.get(name.strip().toUpperCase());
    if (t == null) {
      throw error("TABLE_NOT_AVAILABLE", "table " + name + " is not in the dictionary");
    }
    return t;
  }

  private Table function(String name) {
    Table fn = functions.get(name.strip().toUpperCase());
    if (fn == null) {
      throw error("FU_NOT_FOUND", "function module " + name + " not found");
    }
    return fn;
  }

  private static Field param(Table fn, String name) {
    return fn.fields.stream().filter(p -> p.name.equals(name)).findFirst().orElse(null);
  }

  private static int column(Table t, String name, String errorKey) {
    for (int i = 0; i < t.fields.size(); i++) {
      if (t.fields.get(i).name.equalsIgnoreCase(name.strip())) {
        return i;
      }
    }
    throw error(errorKey, "field " + name + " is not in table " + t.name);
  }

  /** An SAP error: the exception key, then the text. */
  private static RuntimeException error(String key, String text) {
    return new RuntimeException(key + ": " + text);
  }

  /** Reads tables.txt ("table" sections) or functions.txt ("function" sections). */
  private static Map<String, Table> load(Path file, String section) throws IOException {
    Map<String, Table> map = new LinkedHashMap<>();
    Table current = null;
    List<Field> fields = null;
    for (String line : Files.readAllLines(file)) {
      String[] p = line.strip().split("\\s+", 2);
      if (p[0].isEmpty() || p[0].startsWith("#")) {
        continue;
      }
      if (p[0].equals(section)) {
        current = new Table(p[1].strip(), new ArrayList<>(), new ArrayList<>());
        map.put(current.name, current);
        fields = current.fields;
      } else if (p[0].equals("row")) {
        String[] v = Arrays.copyOf(p[1].split("\\|", -1), current.fields.size());
        Arrays.setAll(v, i -> v[i] == null ? "" : v[i].strip());
        current.rows.add(v);
      } else {
        Field f = field(line);
        (p[0].equals("field") ? fields : current.fields).add(f);
        fields = f.columns != null ? f.columns : fields;
      }
    }
    return map;
  }

  /** A dictionary table, added to the tables. */
  private Table define(String name, String... fields) {
    Table t = new Table(name, new ArrayList<>(), new ArrayList<>());
    for (String f : fields) {
      t.fields.add(field("field " + f));
    }
    tables.put(name, t);
    return t;
  }

  /** kind NAME [DATATYPE [LENG [DECIMALS [KEYFLAG [TEXT]]]]]; "table NAME" is of type TABLE. */
  private static Field field(String line) {
    String[] p = Arrays.copyOf(line.strip().split("\\s+", 7), 7);
    String type = p[0].equals("table") ? "TABLE" : p[2];
    if (!TYPES.containsKey(type)) {
      throw new IllegalArgumentException("Unknown data type " + type + " in: " + line);
    }
    return new Field(p[0], p[1], type, p[3] == null ? 0 : Integer.parseInt(p[3]), p[4] == null ? 0 : Integer.parseInt(p[4]),
        "X".equals(p[5]), p[6] == null ? "" : p[6], type.equals("TABLE") ? new ArrayList<>() : null);
  }

  /**
   * A WHERE text of RFC_READ_TABLE's OPTIONS as a row test: FIELD op 'literal' (op =, <>, <, >, <=,
   * >=, EQ, NE, LT, GT, LE, GE; numbers may stand unquoted), FIELD [NOT] LIKE 'pattern' (% any
   * text, _ one character), AND, OR, NOT and parentheses.
   */
  private static final class Where {
    private final Table table;
    private final List<String> tokens = new ArrayList<>();
    private int next;

    Where(Table table, String text) {
      this.table = table;
      Matcher m = Pattern.compile("'(?:[^']|'')*'|<=|>=|<>|[=<>()]|[^\\s=<>()']+|\\S").matcher(text);
      while (m.find()) {
        tokens.add(m.group());
      }
    }

    Predicate<String[]> parse() {
      Predicate<String[]> p = or();
      if (next < tokens.size()) {
        throw invalid();
      }
      return p;
    }

    private Predicate<String[]> or() {
      Predicate<String[]> p = and();
      while (take("OR")) {
        p = p.or(and());
      }
      return p;
    }

    private Predicate<String[]> and() {
      Predicate<String[]> p = not();
      while (take("AND")) {
        p = p.and(not());
      }
      return p;
    }

    private Predicate<String[]> not() {
      if (take("NOT")) {
        return not().negate();
      }
      if (take("(")) {
        Predicate<String[]> p = or();
        if (!take(")")) {
          throw invalid();
        }
        return p;
      }
      // Only comparisons and LIKE follow a field name here; BETWEEN, IN and IS NULL, which a real
      // SAP system accepts in OPTIONS, get no matching operator in holds, so they fail with
      // OPTION_NOT_VALID.
      int c = column(table, token(), "OPTION_NOT_VALID");
      Field f = table.fields.get(c);
      boolean negate = take("NOT");
      String op = token().toUpperCase();
      String literal = token();
      if (literal.startsWith("'")) {
        if (literal.length() < 2 || !literal.endsWith("'")) {
          throw invalid();
        }
        literal = literal.substring(1, literal.length() - 1).replace("''", "'");
      }
      // LIKE has no ESCAPE clause here, unlike Open SQL on a real SAP system, so % and _ can never
      // be matched as literal characters.
      if (op.equals("LIKE")) {
        StringBuilder rx = new StringBuilder();
        literal.chars().forEach(ch -> rx.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote("" + (char) ch)));
        Pattern like = Pattern.compile(rx.toString(), Pattern.DOTALL);
        Predicate<String[]> p = r -> like.matcher(r[c]).matches();
        return negate ? p.negate() : p;
      }
      BigDecimal n = numeric(f) ? number(literal) : null;
      String s = literal;
      ToIntFunction<String> compare = n != null ? v -> number(v).compareTo(n) : v -> v.compareTo(s);
      if (negate || holds(op, 0) == null) {
        throw invalid();
      }
      return r -> holds(op, compare.applyAsInt(r[c]));
    }

    private static Boolean holds(String op, int c) {
      switch (op) {
        case "=": case "EQ": return c == 0;
        case "<>": case "NE": return c != 0;
        case "<": case "LT": return c < 0;
        case ">": case "GT": return c > 0;
        case "<=": case "LE": return c <= 0;
        case ">=": case "GE": return c >= 0;
        default: return null;
      }
    }

    private boolean take(String word) {
      boolean found = next < tokens.size() && tokens.get(next).equalsIgnoreCase(word);
      next += found ? 1 : 0;
      return found;
    }

    private String token() {
      if (next >= tokens.size()) {
        throw invalid();
      }
      return tokens.get(next++);
    }

    private RuntimeException invalid() {
      return error("OPTION_NOT_VALID", "the condition " + String.join(" ", tokens) + " is not valid");
    }
  }
}
