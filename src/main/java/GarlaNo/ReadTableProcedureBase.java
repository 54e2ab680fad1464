/*
 * Shared setup for the read-table procedures. A subclass calls createClient, or openConnection,
 * which does the same, to get a logged-on SAP function that reports to this object as its
 * FunctionListener. It calls attachClient instead when it keeps the session's function, and both
 * paths read Charset, the trace log and Verbosity. Helpers set import parameters by name and cut a
 * WHERE text into OPTIONS rows. onData ignores every value, so a subclass that wants returned rows
 * overrides it.
 */
package GarlaNo;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the read-table procedures: the SAP function of the call, the error prepared for a
 * failing OPTIONS value, the Charset and the trace log.
 */
public abstract class ReadTableProcedureBase extends SapTableHelper implements FunctionListener {
  /** A quoted literal, or the blank before an AND or OR that starts the next condition. */
  private static final Pattern CONDITION_BREAK = Pattern.compile("'(?:[^']|'')*'|\\s+(?=(?i:AND|OR)\\s)");

  protected SapFunction sapFunction;

  /** True while an OPTIONS value is set: errorCode and errorMessage then tell what failed. */
  protected boolean errorPending;

  protected String errorMessage;

  protected int errorCode;

  /** The Charset property: the encoding of row bytes. */
  protected String encoding;

  protected TraceLog traceLog;

  /** The Verbosity property. */
  protected int traceLevel;

  /** Readies a call that reuses the session's SAP function: setup, Charset and trace log. */
  protected void attachClient(ProcedureContext context) throws PlatformException {
    setup(context);
    encoding = context.getAttribute("Charset");
    // setup runs first; the trace log is then taken from the session data's "tracelog" attribute.
    traceLog = (TraceLog) sessionData.getAttribute("tracelog");
    traceLevel = StringUtil.toInt(context.getAttribute("Verbosity"));
  }

  /** Readies a call with a new SAP function, logged on, that reports its rows to this procedure. */
  protected void createClient(ProcedureContext context) throws PlatformException {
    attachClient(context);
    // The function is opened only after attachClient has set Charset and the trace log;
    // addListener then routes its row data to onData.
    sapFunction = SapClient.open(context);
    sapFunction.addListener(this);
  }

  protected void openConnection(ProcedureContext context) throws PlatformException {
    createClient(context);
  }

  /** With UseConnectionPooling the SAP connection stays open after a call. */
  protected boolean isPooled(ServerConnection connection) {
    // false is passed as the default, so pooling is off unless the property turns it on.
    return StringUtil.toBoolean(connection.getProperty("UseConnectionPooling"), false);
  }

  /** Sets the import parameter of that name, if the function has one; null clears it. */
  protected void setInputParameter(SapFunction function, String name, String value) {
    // Names match ignoring case; every matching parameter is set, and no match leaves the function
    // unchanged.
    for (Object parameter : function.getImportParameters()) {
      if (((FunctionParameter) parameter).getName().equalsIgnoreCase(name)) {
        ((FunctionParameter) parameter).setValue(value);
      }
    }
  }

  /**
   * Splits a WHERE text into one OPTIONS row per condition, each later one starting with its AND
   * or OR; quoted literals are never split.
   */
  protected Vector splitConditions(String where) {
    Vector conditions = new Vector();
    Matcher m = CONDITION_BREAK.matcher(where);
    int start = 0;
    while (m.find()) {
      // A match that starts with a quote is a whole literal and is skipped, so its blanks or
      // AND/OR never split; "CARRID = 'LH' OR PRICE > 800" gives "CARRID = 'LH'" and "OR PRICE >
      // 800".
      if (m.group().charAt(0) != '\'') {
        conditions.add(where.substring(start, m.start()).trim());
        start = m.end();
      }
    }
    // The text after the last break is always added, so an empty WHERE gives one empty row.
    conditions.add(where.substring(start).trim());
    return conditions;
  }

  /** Rows of the returned tables are not wanted unless a procedure reads them here. */
  @Override
  public void onData(String table, String column, byte[] value) {
  }
}
