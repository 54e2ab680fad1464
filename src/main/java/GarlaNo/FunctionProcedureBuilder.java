/*
 * Describes an SAP function module as rows of parameter metadata, one row per parameter, table or
 * column. buildFunctionMetadata imports the function's metadata and then writes rows in a fixed
 * order: import parameters, a ReturnTables input, tables owned by no parameter, scalar export
 * parameters, the columns of each exported table, a RESULT_TABLE marker, and finally the columns
 * of the unowned tables. Each row goes through writeParameterRow, which sets its properties on the
 * ProcedureContext and advances with nextRow. The childTables map records the table indexes that
 * parameters own, so that the unowned-table loops can skip them.
 */
package GarlaNo;

import java.util.Hashtable;
import java.util.Vector;

public class FunctionProcedureBuilder extends SapTableHelper implements ProcedureHandler {
  private String destinationName = null;
  private String systemName = null;

  @Override
  public String getDescription() {
    return "";
  }

  @Override
  public void execute(ProcedureContext procParms) throws PlatformException {
    buildFunctionMetadata(procParms);
  }

  public void buildFunctionMetadata(ProcedureContext procParms)
          throws PlatformException {
    setup(procParms);
    destinationName = connection.getDestination();
    systemName = connection.getSystemName();

    // The upper-cased name is stored in the session and written as ProcedureName on every row.
    String procedureName = procParms.getAttribute("procedurename").toUpperCase();

    sessionData.setAttribute("Function", procedureName);
    sessionData.setAttribute("usesapclient", "true");

    MetadataImporter imp = new MetadataImporter();
    procParms.importMetadata(imp, sessionData);

    // Keys are the table indexes used by an import or export parameter. Only the keys matter,
    // since the values repeat them. The later loops use containsKey to leave these tables out.
    Hashtable childTables = new Hashtable();
    SapFunction mdata = imp.getFunction();
    Vector fparams = mdata.getImportParameters();
    for (int i = 0; i < fparams.size(); i++) {
      FunctionParameter fparam = (FunctionParameter)fparams.get(i);
      String dataTypeName = toDataTypeName(fparam.getType());
      String tableColumns = null;
      // A table index above -1 marks a table parameter. Its columns go into StructInfo as JSON,
      // and its ParameterType becomes Table instead of Import.
      if (fparam.getTableIndex() > -1) {
        childTables.put(fparam.getTableIndex(), fparam.getTableIndex());
        tableColumns = this.toJsonColumns(mdata.getTableMetadata(fparam.getTableIndex()));
      }
      // ColumnSize carries the parameter length as text, so a length of 10 gives "10".
      String defValue = "" + fparam.getLength();

      String description = "The input parameter " + fparam.getName() + ".";
      writeParameterRow(procParms, procedureName, fparam.getName(), dataTypeName,
                        defValue, description, "IN", "", destinationName,
                        systemName, fparam.getTableIndex() > -1 ? "Table" : "Import", tableColumns);
    }
    // Table exports are only remembered here. Their column rows are written later through
    // addReturnTable, after the scalar exports.
    Vector returnTables = new Vector();
    Vector fresults = mdata.getExportParameters();
    for (int j = 0; j < fresults.size(); j++) {
      FunctionParameter fresult = (FunctionParameter)fresults.get(j);
      if (fresult.getTableIndex() > -1) {
        childTables.put(fresult.getTableIndex(), fresult.getTableIndex());
        returnTables.add(new ReturnTableRef(fresult.getName(), fresult.getTableIndex()));
      }
    }

    // This input row has no default and no StructInfo, because writeProperty skips empty and null
    // values.
    writeParameterRow(procParms, procedureName, "ReturnTables", "string",
                      "",
                      "A comma separated list that specifies which tables in the Function Module should be output. If not specified, all returned tables will be output.",
                      "IN", "", destinationName, systemName, "Import", null);

    // selectTable comes before getTableName and getColumns because those calls read the table that
    // is currently selected.
    for (int i = 0; i < mdata.getTableCount(); i++) {
      if (childTables.containsKey(i))
        continue;

      mdata.selectTable(i);
      String tableColumns = this.toJsonColumns(mdata.getTableMetadata(i));
      writeParameterRow(procParms, procedureName, mdata.getTableName(),
                        "string", "", "The table " + mdata.getTableName() + ".", "IN", "",
                        destinationName, systemName, "Table", tableColumns);
    }

    // This second pass writes only the scalar exports as RESULT_COLUMN rows. Table exports were
    // collected in the first pass.
    for (int j = 0; j < fresults.size(); j++) {
      FunctionParameter fresult = (FunctionParameter)fresults.get(j);
      if (fresult.getTableIndex() > -1) {
        continue;
      }
      String dataTypeName = toDataTypeName(fresult.getType());
      String defValue = "" + fresult.getLength();
      String description = "The output parameter " + fresult.getName() + ".";
      writeParameterRow(procParms, procedureName, fresult.getName(), dataTypeName,
                        defValue, description, "RESULT_COLUMN", "",
                        destinationName, systemName, "Export", null);
    }

    for (int i = 0; i < returnTables.size(); i++) {
      addReturnTable(procParms, (ReturnTableRef)returnTables.get(i), mdata,
                     procedureName);
    }
    // RESULT_TABLE is written once, between the return tables' columns and the unowned tables'
    // columns.
    writeParameterRow(procParms, procedureName, "RESULT_TABLE", "string", "",
                      "Indicates which rows belong to which output table",
                      "RESULT_COLUMN", "", destinationName, systemName,
                      "Table", null);
    // The unowned tables are visited a second time, now to add their columns as result rows.
    for (int i = 0; i < mdata.getTableCount(); i++) {
      if (childTables.containsKey(i)) {
        continue;
      }
      mdata.selectTable(i);
      addTableColumns(procParms, mdata, procedureName, mdata.getTableName());
    }
  }

  /**
   * Selects the exported table by its index so that addTableColumns reads that table's columns.
   * The rows are then named after the export parameter rather than after the table.
   */
  private void addReturnTable(ProcedureContext procParms, ReturnTableRef returnTable,
                              SapFunction meta, String funcName) throws
          PlatformException {
    meta.selectTable(returnTable.index);
    addTableColumns(procParms, meta, funcName, returnTable.name);

  }

  /**
   * Writes one RESULT_COLUMN row per column of the selected table, so the caller must select the
   * table first. Row names join the table and column names: table ITEMS and column MATNR give
   * ITEMS_MATNR. A column that refers to a table gets that table's JSON as StructInfo.
   */
  private void addTableColumns(ProcedureContext procParms, SapFunction meta,
                               String functionName, String tableName) throws
          PlatformException {
    Vector columns = meta.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      FunctionField col = (FunctionField)columns.get(i);
      String dataTypeName = toDataTypeName(col.getType());
      String tableColumns = null;
      if (col.getTableIndex() > -1) {
        tableColumns = this.toJsonColumns(meta.getTableMetadata(col.getTableIndex()));
      }
      String defValue = "" + col.getLength();
      String description = "The output column " + col.getName() + " on the table " +
                           tableName + ".";

      writeParameterRow(procParms, functionName, tableName + "_" + col.getName(),
                        dataTypeName, defValue, description, "RESULT_COLUMN",
                        tableName, destinationName, systemName, "Table",
                        tableColumns);
    }
  }

  /**
   * Sets up to eleven properties in a fixed order and then calls nextRow, so each call yields
   * exactly one row. The catalog and schema come from the connection's destination and system
   * name.
   */
  static private void writeParameterRow(ProcedureContext procParms, String procedureName,
                                        String paramName, String dataTypeName,
                                        String defValue, String description,
                                        String direction, String tableName,
                                        String catalogName, String schemaName,
                                        String paramType, String tableColumns) throws
          PlatformException {

    writeProperty(procParms, "ProcedureName", procedureName);
    writeProperty(procParms, "ParameterName", paramName);
    writeProperty(procParms, "DataTypeName", dataTypeName);
    writeProperty(procParms, "ColumnSize", defValue);
    writeProperty(procParms, "Description", description);
    writeProperty(procParms, "Direction", direction);
    writeProperty(procParms, "other:tablename", tableName);
    writeProperty(procParms, "BaseCatalogName", catalogName);
    writeProperty(procParms, "BaseSchemaName", schemaName);
    writeProperty(procParms, "ParameterType", paramType);
    writeProperty(procParms, "StructInfo", tableColumns);
    procParms.nextRow();
  }

  static private void writeProperty(ProcedureContext procParms, String name, String value) throws
          PlatformException {
    // Values that StringUtil.isEmpty reports as empty are not set at all, which leaves that
    // property absent on the row.
    if (!StringUtil.isEmpty(value)) {
      procParms.setOutput(name, value);
    }
  }

  /**
   * Maps a type code to a name: 1 gives date, 3 time, 2, 6 and 7 double, and 8, 9 and 10 int. Any
   * other code falls back to string.
   */
  static public String toDataTypeName(int type) {
    String dataTypeName = "string";
    if (type == 1) {
      dataTypeName = "date";
    } else if (type == 3) {
      dataTypeName = "time";
    } else if (type == 2 ||
               type == 6 ||
               type == 7) {
      dataTypeName = "double";
    } else if (type == 8 ||
               type == 9 ||
               type == 10) {
      dataTypeName = "int";
    }

    return dataTypeName;
  }

  /**
   * Builds text of the form {"NAME" :
   * [{"ColumnName":"A","ColumnType":"...","ColumnSize":"4"},...]}, with commas only between column
   * objects. A null table gives an empty string, which writeProperty leaves unset. A table with no
   * columns gives {"NAME" : []}.
   */
  private String toJsonColumns(TableMetadata table) {
    StringBuffer buff = new StringBuffer();
    if (table != null) {
      buff.append("{\"").append(table.getName()).append("\" : [");
      for (int i = 0; i < table.getColumnCount(); i++) {
        buff.append("{");
        buff.append("\"ColumnName\"").append(":").append("\"").append(table.
                getColumnName(i)).
                append("\"").append(",");
        buff.append("\"ColumnType\"").append(":").append("\"").append(SapUtil.getTypeName(
                table.getColumnType(i))).
                append("\"").append(",");
        buff.append("\"ColumnSize\"").append(":").append("\"").append(table.getColumnSize(
                i)).
                append("\"");
        if (i == table.getColumnCount() - 1) {
          buff.append("}");
        } else {
          buff.append("},");
        }
      }
      buff.append("]}");
    }
    return buff.toString();
  }

  /**
   * Pairs an export parameter's name with the index of the table it returns. It is kept until the
   * export columns are written.
   */
  class ReturnTableRef {
    public int index = -1;
    public String name = "";

    public ReturnTableRef(String name, int index) {
      this.name = name;
      this.index = index;
    }
  }
}
