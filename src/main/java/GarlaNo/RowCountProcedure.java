/*
 * Counts the rows of an SAP table by calling a read-table function, RFC_READ_TABLE unless
 * ReadTableFunction names another, and reports its TABLE_ROWS export as Count. execute fills the
 * FIELDS and OPTIONS tables from the cols and Query attributes, sets the scalar inputs and runs
 * the call. The function is released in finally unless the connection is pooled. errorPending,
 * errorMessage and errorCode carry a prepared error across the try, so the catch can choose which
 * message to throw.
 */
package GarlaNo;

import java.util.Vector;

/**
 * Get number of rows of a table
 *
 */
public class RowCountProcedure extends ReadTableProcedureBase implements ProcedureHandler {

  @Override
  public String getDescription() {
    return "";
  }

  @Override
  public void execute(ProcedureContext procParms) throws PlatformException {
    // Table is checked before the connection opens; it is later sent as QUERY_TABLE.
    SapUtil.checkRequired(procParms, "Table");
    Vector options = null;
    try {
      // get sap table connection
      openConnection(procParms);
      String readTable = "RFC_READ_TABLE";
      if (!StringUtil.isEmpty(procParms.getAttribute("ReadTableFunction"))) {
        readTable = procParms.getAttribute("ReadTableFunction");
      }
      sapFunction.setFunctionName(readTable);
      // errorPending is cleared around each call, so a failure in checkFunction reports the
      // exception's own message rather than a prepared one.
      this.errorPending = false;
      sapFunction.checkFunction();
      this.errorPending = false;

      String[] cols = getCommaSeparatedParam(procParms, "cols");
      // A single * means all columns, so FIELDS gets no rows. An absent or empty cols attribute
      // gives an empty array, which the FIELDS branch also skips.
      if (cols != null && cols.length == 1 && cols[0].equals("*")) {
        cols = null;
      }
      String userWhere = procParms.getAttribute("Query");
      // Tables are matched by name, ignoring case. Tables other than FIELDS and OPTIONS are left
      // untouched.
      for (int i = 0; i < sapFunction.getTableCount(); i++) {
        sapFunction.selectTable(i);
        if (sapFunction.getTableName().toLowerCase().equals("fields")) {
          if (cols == null || cols.length <= 0) {
            continue;
          }
          // There is one FIELDS row per column: cols "A, B" gives two rows, with FIELDNAME set to
          // A and to B after trimming.
          sapFunction.setRowCount(cols.length);
          for (int j = 0; j < cols.length; j++) {
            sapFunction.selectRow(j);
            Vector columns = sapFunction.getColumns();
            for (int l = 0; l < columns.size(); l++) {
              FunctionField col = (FunctionField) columns.get(l);
              if (StringUtil.equalsIgnoreCase(col.getName(), "fieldname")) {
                col.setValue(cols[j]);
              }
            }
          }
        } else if (sapFunction.getTableName().toLowerCase().equals("options")) {
          if (userWhere == null || userWhere.length() <= 0) {
            continue;
          }
          // Each element returned by splitConditions becomes one OPTIONS row, with the element in
          // the TEXT column.
          options = splitConditions(userWhere);
          sapFunction.setRowCount(options.size());
          for (int j = 0; j < options.size(); j++) {
            sapFunction.selectRow(j);
            Vector columns = sapFunction.getColumns();
            for (int l = 0; l < columns.size(); l++) {
              FunctionField col = (FunctionField) columns.get(l);
              if (StringUtil.equalsIgnoreCase(col.getName(), "text")) {
                // The error text and code are prepared before setValue, so they are in place if
                // setting the value throws. The reported length is the byte length of the
                // condition.
                this.errorPending = true;
                errorMessage = "Failed on condition \"" + (String) options.elementAt(j) + "\". The entered condition exceeds the maximum length allowed by SAP. " +
                    "Please enter a shorter condition. The allowed length is: " +
                    col.getLength() + ", the entered length is: " + StringUtil.toBytes((String) options.elementAt(j)).length + ".";
                errorCode = 500;
                col.setValue((String) options.elementAt(j));
                this.errorPending = false;
              }
            }
          }
        }
      }
      // Set input parameter => QUERY_TABLE
      setInputParameter(sapFunction, "QUERY_TABLE", procParms.getAttribute("Table"));
      // Set input parameter => NO_DATA
      if (StringUtil.toBoolean(procParms.getAttribute("NoData"), false)) {
        setInputParameter(sapFunction, "NO_DATA", procParms.getAttribute("NoData"));
      }
      // Set input parameter => ROWCOUNT
      if (!StringUtil.isEmpty(procParms.getAttribute("RowCount"))) {
        setInputParameter(sapFunction, "ROWCOUNT", procParms.getAttribute("RowCount"));
      }
      // Set input parameter => ROWSKIPS
      if (!StringUtil.isEmpty(procParms.getAttribute("RowIndex"))) {
        setInputParameter(sapFunction, "ROWSKIPS", procParms.getAttribute("RowIndex"));
      }
      this.errorPending = false;
      sapFunction.execute();
      this.errorPending = false;
    } catch (Exception e) {
      String errmesg = e.getMessage();
      // A DATA_BUFFER_EXCEEDED failure gets a hint appended telling the user to select fewer
      // columns.
      if (errmesg != null && errmesg.indexOf("DATA_BUFFER_EXCEEDED") != -1) {
        errmesg += Messages.text(
            "{0} SAP row buffer exceeded. Fewer columns must be selected." );
      }
      // The formatted SAP error is thrown only when errorPending is set and RFCUrl is given;
      // otherwise the exception message is used.
      if (this.errorPending && !StringUtil.isEmpty(procParms.getAttribute("RFCUrl"))) {
        throw Messages.error("Get Row Count",
                    "ERROR: {0}. Message: {1}", new Object[] { Integer.valueOf(errorCode), errorMessage });

      } else {
        throw new SapCallException(errmesg);
      }
    } finally {
      // Runs whether the call succeeded or threw.
      if (!isPooled(connection)) {
        sapFunction.release();
      }
    }

    boolean hadOutputParams = false;
    Vector params = sapFunction.getExportParameters();
    for (int i = 0; i < params.size(); i++) {
      FunctionParameter param = (FunctionParameter) params.get(i);

      // The first export named TABLE_ROWS, ignoring case, gives a single Count row, and the loop
      // stops there.
      if (StringUtil.equalsIgnoreCase(param.getName(), "TABLE_ROWS")) {
        procParms.setOutput("Count", StringUtil.decode(param.getValue()));
        procParms.nextRow();
        hadOutputParams = true;
        break;
      }
    }

    // Without a TABLE_ROWS export, an error is thrown instead of returning no rows.
    if (!hadOutputParams) {
      throw Messages.error("Get Row Count",
                  "The row count could not be determined. Make sure the custom RFC_READ_TABLE has been added.",
                  new Object[0]);
    }
  }

  /**
   * Splits an attribute on commas and trims each part, so "A , B" gives {"A","B"}. A null or empty
   * attribute gives a zero-length array, never null.
   */
  protected String[] getCommaSeparatedParam(ProcedureContext procParms, String paramName) throws
      PlatformException {
    String delimSeparatedParam = procParms.getAttribute(paramName);
    if (delimSeparatedParam == null) {
      return new String[0];
    }
    if ("".equals(delimSeparatedParam)) {
      return new String[0];
    }
    String[] result = StringUtil.split(delimSeparatedParam, ",");
    String[] res = new String[result.length];
    for (int i = 0; i < result.length; i++) {
      res[i] = result[i].trim();
    }
    return res;
  }
}
