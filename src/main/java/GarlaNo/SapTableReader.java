/*
 * Runs a table-read function module against an SAP connection and turns each returned line into a
 * data-set row, firing a row event per line. execute prepares the function (a reused session
 * client or a new one), fills its FIELDS and OPTIONS tables and scalar inputs through setupQuery,
 * and runs it. In Event mode a first one-row call collects column metadata through onData, then
 * the data call streams lines to onData; otherwise both are read from the returned tables after
 * the call. Names, offsets and lengths gathered by addFieldMetadata are frozen into arrays on the
 * first row, and splitRow cuts each line by them or by a delimiter.
 */
package GarlaNo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Reads an SAP table through a read-table function module (RFC_READ_TABLE unless ReadTableFunction
 * is set) and pushes each row into the call's data set, then fires a row event. In "Event" push
 * mode, rows arrive through onData while the call runs. In any other mode, the returned tables are
 * walked after the call.
 */
public class SapTableReader extends ReadTableProcedureBase implements ProcedureHandler
{
    /**
     * Set only by onData's catch; execute checks it right after the data call and throws it, and
     * the outer catch then wraps its message in a SapCallException.
     */
    private PlatformException pendingError = null;
    /**
     * Maps each lower-cased field name to its column position; splitRow fills it while the first
     * row is split, and emitRows hands it to the data set.
     */
    private HashMap columnIndexes = new HashMap();
    /**
     * Field names, offsets and lengths in the order the FIELDS table delivers them;
     * buildFieldArrays copies them into the arrays below, so the three lists must line up entry
     * for entry.
     */
    private Vector<String> fieldNameList = new Vector<String>();
    private Vector<Integer> offsetList = new Vector<Integer>();
    private Vector<Integer> lengthList = new Vector<Integer>();
    /**
     * Null until the first row is split; once built, later additions to the lists are not picked
     * up.
     */
    private String[] fieldNames = null;
    private int[] offsets, lengths = null;
    /**
     * Default mode; any non-empty PushType attribute replaces it, and only the exact string
     * "Event" selects streaming through onData.
     */
    private String pushType = "Event";
    private boolean rfcFlag = false;
    private boolean useDelimiter = false;
    private boolean useEtData = false;
    /**
     * Separator passed as DELIMITER and used by splitRow; "~" replaces it when ET_DATA output is
     * requested.
     */
    private String delimiter = "\0";
    /**
     * True until the first row has been emitted, so the column index map is built and assigned to
     * the data set once per reader.
     */
    private boolean columnsPending = true;
    /**
     * Tell onData which of the two calls is running, so metadata callbacks and data callbacks are
     * routed apart.
     */
    private boolean inDataCall = false;
    private boolean inFieldsCall = false;
    /**
     * When true, offsets and lengths are counted in bytes of the row encoded with the configured
     * encoding rather than in characters.
     */
    private boolean nonUnicodeMode = false;

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public void execute(ProcedureContext context) throws PlatformException
    {
          // Fails before any connection work if the Table attribute is missing.
          SapUtil.checkRequired(context, "Table");

          Session session = ((ServerConnection) context.getObject("connection")).getSession();

          SapClient sapClient = (SapClient) session.getAttribute("sapclient");

          this.connection = (ServerConnection) context.getObject("connection");

          boolean noData;
          try
          {
              if (!StringUtil.isEmpty(context.getAttribute("PushType")))
              {
                  pushType = context.getAttribute("PushType");
              }

              // A client stored in the session is reused: its function gets this reader as
              // listener, and its columns, parameters and tables are cleared so nothing from an
              // earlier call carries into this one.
              if (sapClient != null)
              {
                  attachClient(context);
                  this.sapFunction = sapClient.function;
                  this.sapFunction.addListener(this);

                  sapFunction.getColumns().clear();
                  sapFunction.getParameters().clear();
                  sapFunction.getTables().clear();

                  if (!sapFunction.isConnected())
                  {
                      sapFunction.connect();
                  }
              }
              else
              {
                  createClient(context);
              }

              // NonUnicodeMode defaults to true, so byte-based slicing is used unless it is
              // switched off or the connection reports Unicode type 3.
              if (StringUtil.toBoolean(sapFunction.config("NonUnicodeMode"), true)
                  && sapFunction.getConnectionInfo().getUnicodeType() != 3)
              {
                  nonUnicodeMode = true;
              }

              String readTableFunction = "RFC_READ_TABLE";
              if (!StringUtil.isEmpty(context.getAttribute("ReadTableFunction")))
              {
                  readTableFunction = context.getAttribute("ReadTableFunction");
              }
              sapFunction.setFunctionName(readTableFunction);

              // errorPending selects the RFCUrl error message in the catch below; clearing it on
              // both sides of checkFunction keeps a stale flag from an earlier step out of that
              // message.
              errorPending = false;
              sapFunction.checkFunction();
              errorPending = false;

              // First pass fills FIELDS, OPTIONS and the scalar inputs; its return value says
              // whether only metadata was requested.
              noData = setupQuery(false, session);

              // Event mode first makes a one-row call (ROWCOUNT 1, ROWSKIPS 0) with table parsing
              // off, so onData sees the FIELDS rows and collects names, offsets and lengths before
              // any data line arrives.
              if (pushType.equals("Event"))
              {
                  sapFunction.config("ParseTables=false");

                  DataSet dataSet = context.getDataSet();
                  dataSet.setEnabled(true);
                  dataSet.setColumnIndexes(columnIndexes);

                  setInputParameter(sapFunction,"ROWCOUNT", "1");
                  setInputParameter(sapFunction,"ROWSKIPS", "0");
                  if (useEtData)
                  {
                      setInputParameter(sapFunction,"USE_ET_DATA_4_RETURN", "X");
                  }
                  inFieldsCall = true;
                  sapFunction.execute();
                  inFieldsCall = false;

                  // The tables and inputs are filled again before the real call, and noData is
                  // taken from this second pass.
                  noData = setupQuery(noData, session);

              }

              String rowCount = context.getAttribute("RowCount");
              String rowIndex = context.getAttribute("RowIndex");

              // An absent RowCount or RowIndex is set to null rather than left alone, which clears
              // the 1 and 0 set for the metadata call.
              if (!StringUtil.isEmpty(rowCount))
              {
                  setInputParameter(sapFunction,"ROWCOUNT", rowCount);
              }
              else
              {
                  setInputParameter(sapFunction,"ROWCOUNT", null);
              }
              if (!StringUtil.isEmpty(rowIndex))
              {
                  setInputParameter(sapFunction,"ROWSKIPS", rowIndex);
              }
              else
              {
                  setInputParameter(sapFunction,"ROWSKIPS", null);
              }
              if (useEtData)
              {
                  setInputParameter(sapFunction,"USE_ET_DATA_4_RETURN", "X");
              }

              // IncludeColumnStr lets onData and the table loop read each line through
              // ColumnStr[0]; the flag set around execute routes every callback of this call to
              // the data branch of onData.
              errorPending = false;
              sapFunction.config("IncludeColumnStr=True");
              sapFunction.config("IncludeTableRowData=False");
              inDataCall = true;
              sapFunction.execute();
              inDataCall = false;
              if (pendingError != null)
              {
                  throw pendingError;
              }
              errorPending = false;

              }
            catch (Exception e)
            {
                // A DATA_BUFFER_EXCEEDED message gets a hint appended telling the user to select
                // fewer columns.
                String message = e.getMessage();
                if( message != null && message.indexOf("DATA_BUFFER_EXCEEDED") != -1)
                {
                    message += " You may only select limited columns at a time to avoid exceeding the SAP row buffer. Please select fewer columns and try again.";
                }

                // With an RFCUrl attribute and an error flagged by setupQuery (an over-long
                // condition), the prepared code and message are thrown instead of the generic
                // wrapper.
                if (errorPending && !StringUtil.isEmpty(context.getAttribute("RFCUrl")))
                {
                    throw Messages.error("GetTable", "ERROR: {0}. Message: {1}",
                                new Object[]
                                {
                                Integer.valueOf(errorCode), errorMessage});
                }
            if (traceLog != null && traceLevel >= 5)
            {
                traceLog.log(5, LogCategory.DEFAULT,
                             "Encountered an error during CallFunction: " +
                             StringUtil.describe(e));
                traceLog.log(5, LogCategory.DEFAULT,
                             StringUtil.stackTrace(e));
            }
            throw new SapCallException(message);
        }
        finally{
              // Runs on success and on failure: ColumnStr output is turned off again, and the
              // function is released unless the connection is pooled.
              if (sapFunction != null)
              {
                  sapFunction.config("IncludeColumnStr=False");
                  if (!isPooled(connection))
                  {
                      sapFunction.release();
                  }
               }
            }
            try{
             // Non-Event mode reads the returned tables here: a first pass over every table
             // gathers FIELDS metadata, and only then are the data tables split into rows, since
             // splitRow needs the offsets.
             if (!pushType.equals("Event"))
               {
                   for (int j = 0; j < sapFunction.getTableCount(); j++)
                   {
                       sapFunction.selectTable(j);

                       String parmName = sapFunction.getTableName().toLowerCase();

                       if (parmName.equals("fields"))
                       {
                           // Get field information
                           if (! useDelimiter)
                           {
                               offsetList = new Vector<Integer>(sapFunction.getRowCount());
                               lengthList = new Vector<Integer>(sapFunction.getRowCount());
                           }
                           Vector metaDataEntries = sapFunction.getColumns();

                           for (int k = 0; k < sapFunction.getRowCount(); k++)
                           {
                               sapFunction.selectRow(k);

                               // Each FIELDS cell (FIELDNAME, OFFSET, LENGTH and any others) is
                               // passed on; addFieldMetadata keeps only those three.
                               for (int y = 0; y < metaDataEntries.size(); y++)
                               {
                                   FunctionField metaDataObject = (FunctionField) metaDataEntries.
                                       get(y);
                                   addFieldMetadata(metaDataObject.getName(), metaDataObject.getValue());
                               }
                           }
                           continue;
                       }
                   }

                   DataSet dataSet = context.getDataSet();
                   // A new empty map is set on the data set here; emitRows replaces it with the
                   // filled field map when the first row is emitted.
                   HashMap columnIndexes = new HashMap();
                   dataSet.setEnabled(true);
                   dataSet.setColumnIndexes(columnIndexes);

                   //Get the data
                   if( ! noData )
                   for (int j = 0; j < sapFunction.getTableCount(); j++)
                   {
                       sapFunction.selectTable(j);

                       String parmName = sapFunction.getTableName().toLowerCase();

                       // With ET_DATA output only the ET_DATA table is read; otherwise DATA and
                       // any table whose name starts with data_ are read, each table row yielding
                       // one emitted row.
                       if (useEtData)
                       {
                               if (StringUtil.equalsIgnoreCase(parmName, "et_data"))
                               {
                                   for (int k = 0; k < sapFunction.getRowCount(); k++)
                                   {
                                       sapFunction.selectRow(k);

                                       emitRows(sapFunction.config("ColumnStr[0]"));
                                       columnsPending = false;
                                   }
                               }
                       }
                       else
                       {
                           if (parmName.equals("data") || parmName.startsWith("data_"))
                           {
                               for (int k = 0; k < sapFunction.getRowCount(); k++)
                               {
                                   sapFunction.selectRow(k);

                                   emitRows(sapFunction.config("ColumnStr[0]"));
                                   columnsPending = false;
                               }
                           }
                       }
                   }
               }

        }
          catch (Exception e)
          {
                if (traceLog != null && traceLevel >= 5)
                {
                    traceLog.log(5, LogCategory.DEFAULT,
                                 "Encountered an error during CallFunction: " +
                                 StringUtil.describe(e));
                    traceLog.log(5, LogCategory.DEFAULT,
                                 StringUtil.stackTrace(e));
                }
                // Errors while reading returned tables are wrapped whole, without the buffer hint
                // added above.
                throw new SapCallException(e);
        }
     }

       /**
        * Fills the function's tables and inputs from the context attributes and returns the NoData
        * flag. It can run twice per execute; every table's row count is reset to zero first, so a
        * second pass replaces rows rather than appending. The session client is created here if
        * none exists yet.
        */
       private boolean setupQuery(boolean previousNoData, Session session) throws PlatformException
       {

           String[] colsArray = getListParam(context,"Cols");
           // A single "*" means all columns: colsArray becomes null and FIELDS stays empty, as it
           // does when Cols is absent (getListParam then gives an empty array).
           if (colsArray != null && colsArray.length == 1 && colsArray[0].equals("*"))
           {
               colsArray = null;
           }

           String query =  context.getAttribute("Query");


           for (int x = 0; x < sapFunction.getTableCount(); x++)
           {
               sapFunction.selectTable(x);
               // Make sure table is clear
               sapFunction.setRowCount(0);

               if (sapFunction.getTableName().toLowerCase().equals("fields"))
               {
                   // Setup the fields
                   if (colsArray != null&&colsArray.length>0)
                   {
                       // One FIELDS row per requested column, with only the FIELDNAME cell set;
                       // Cols "MANDT, BUKRS" gives two rows, MANDT and BUKRS.
                       sapFunction.setRowCount(colsArray.length);

                       for (int j = 0; j < colsArray.length; j++)
                       {
                           sapFunction.selectRow(j);

                           Vector metaDataEntries = sapFunction.getColumns();

                           for (int k = 0; k < metaDataEntries.size(); k++)
                           {
                               FunctionField metaDataObject = (FunctionField)metaDataEntries.get(k);

                               if (metaDataObject.getName().toLowerCase().equals(
                                       "fieldname"))
                               {
                                   metaDataObject.setValue(colsArray[j]);

                               }
                           }
                       }
                   }
                   continue;
               }
                  if (sapFunction.getTableName().toLowerCase().equals("options") && query != null && query.length() > 0)
                   {
                       // Each condition piece from splitConditions becomes one OPTIONS row in its
                       // TEXT cell.
                       Vector options = splitConditions(query);
                       sapFunction.setRowCount(options.size());

                       for(int j=0; j<options.size(); j++)
                       {
                           sapFunction.selectRow(j);

                           Vector metaDataEntries = sapFunction.getColumns();

                           for(int k=0; k<metaDataEntries.size(); k++)
                           {
                               FunctionField metaDataObject = (FunctionField) metaDataEntries.get(k);
                               if(StringUtil.equalsIgnoreCase(metaDataObject.getName(), "text"))
                               {
                                   // The error state is prepared before setValue so that, if
                                   // setting the text fails, the catch in execute can report the
                                   // condition, the allowed length and the byte length entered; it
                                   // is cleared once the value is set.
                                   errorPending = true;
                                   errorMessage = "Failed on condition \"" + (String)options.elementAt(j) + "\". The entered condition exceeds the maximum length allowed by SAP. Please enter a shorter condition. The allowed length is: " + metaDataObject.getLength() + ", the entered length is: " + StringUtil.toBytes((String)options.elementAt(j)).length + ".";
                                   errorCode = 500;

                                   metaDataObject.setValue((String)options.elementAt(j));
                                   errorPending = false;
                               }
                           }
                       }

                   }
            }

            sapFunction.config("IncludeColumnStr=True");

            // The table name is sent upper-cased, so "mara" becomes "MARA".
            setInputParameter(sapFunction, "QUERY_TABLE", context.getAttribute("Table").toUpperCase());
           if (StringUtil.toBoolean(context.getAttribute("GET_SORTED"), false))
           {
               setInputParameter(sapFunction, "GET_SORTED", "X");
           }
           boolean noData = StringUtil.toBoolean(context.getAttribute("NoData"), false);
           if (noData)
           {
               // NO_DATA receives the attribute text itself, not "X".
               setInputParameter(sapFunction, "NO_DATA", context.getAttribute("NoData"));
           }
           useDelimiter = StringUtil.toBoolean(context.getAttribute("UseDelimiter"), false);
           useEtData = StringUtil.toBoolean(context.getAttribute("USE_ET_DATA_4_RETURN"), false);
           // ET_DATA output implies delimited rows split on "~"; plain UseDelimiter uses the NUL
           // character.
           useDelimiter = useDelimiter || useEtData;
           if (useDelimiter)
           {
               delimiter = useEtData ? "~" : "\0";
               setInputParameter(sapFunction, "DELIMITER", delimiter);
           }

           // Stores a client wrapping the current function in the session if none is there, so a
           // later execute on this session takes the reuse branch.
           SapClient sapClient1 = (SapClient) session.getAttribute(
                   "sapclient");

           if (sapClient1 == null)
           {
               // Controller not found create a new instance
               sapClient1 = new SapClient(sapFunction);

               //Put the controller into the session
               session.setAttribute("sapclient", sapClient1);
           }
           return noData;
    }



    /**
     * Splits a comma-separated attribute and trims each piece, so "A , B" gives ["A", "B"]; a
     * missing or empty attribute gives an empty array, never null.
     */
    protected String[] getListParam(ProcedureContext context, String name)
    throws PlatformException
	{
		String val = context.getAttribute(name);

		if (val == null)
		{
			return new String[0];
		}
		else if ("".equals(val))
		{
			return new String[0];
		}

		String[] parts = StringUtil.split(val, ",");
		String[] result = new String[parts.length];

		for (int i = 0; i < parts.length; i++)
		{
			result[i] = parts[i].trim();
		}

		return result;
	}
    /**
     * Freezes the collected lists into arrays the first time a row is split. The offset and length
     * lists are indexed up to the field-name count, so each must hold at least as many entries as
     * there are names.
     */
    private void buildFieldArrays()
    {
        if (fieldNames == null)
        {
            fieldNames = new String[fieldNameList.size()];
            offsets = new int[offsetList.size()];
            lengths = new int[lengthList.size()];

            for (int j=0; j<fieldNameList.size(); j++)
            {
                fieldNames[j] = fieldNameList.elementAt(j);
                offsets[j] = offsetList.elementAt(j);
                lengths[j] = lengthList.elementAt(j);
            }
        }
    }

    /**
     * Takes one FIELDS cell: fieldName is the column name and value its raw bytes. FIELDNAME,
     * LENGTH and OFFSET are decoded (with the configured encoding when one is set), trimmed and
     * appended to their list; LENGTH and OFFSET must parse as integers or Integer.parseInt throws
     * NumberFormatException. Other columns are ignored.
     */
    private void addFieldMetadata(String fieldName, byte[] value)
        throws PlatformException
    {
        if (StringUtil.equalsIgnoreCase(fieldName, "fieldname"))
        {
            if (!StringUtil.isEmpty(encoding))
            {
                fieldNameList.add(StringUtil.decode(value, encoding).trim());
            }
            else
            {
                fieldNameList.add(StringUtil.decode(value).trim());
            }
        }
        else if (StringUtil.equalsIgnoreCase(fieldName, "length"))
        {
            if (!StringUtil.isEmpty(encoding))
            {
                lengthList.add(Integer.parseInt(StringUtil.decode(value, encoding).trim()));
            }
            else
            {
                lengthList.add(Integer.parseInt(StringUtil.decode(value).trim()));
            }
        }
        else if (StringUtil.equalsIgnoreCase(fieldName, "offset"))
        {
            if (!StringUtil.isEmpty(encoding))
            {
                offsetList.add(Integer.parseInt(StringUtil.decode(value, encoding).trim()));
            }
            else
            {
                offsetList.add(Integer.parseInt(StringUtil.decode(value).trim()));
            }
        }
    }

    /**
     * Splits one line; on the first line only, hands the index map, now filled by splitRow, to the
     * data set before the row is added. A row event is fired after each added row.
     */
    private void emitRows(String data)
        throws PlatformException
    {
        Vector row = splitRow(data);

        if (columnsPending)
        {
            context.getDataSet().setColumnIndexes(columnIndexes);
        }
        context.getDataSet().addRow(row);
        context.fireRow();
    }

    /**
     * Returns one value per known field. Delimited lines are split on the delimiter and missing
     * trailing parts become ""; otherwise each field is cut at its offset and length.
     */
    private Vector splitRow(String row)
        throws PlatformException
    {
        buildFieldArrays();
        Vector result = new Vector(fieldNames.length);
        String[] splitRow = null;

        if (useDelimiter)
        {
            splitRow = StringUtil.splitDelimited(row, false, delimiter, false);
        }

        String colDef = "";
        for (int j=0; j<fieldNames.length; j++)
        {
            colDef = "";
            if (useDelimiter)
            {
                colDef = (j < splitRow.length) ? splitRow[j] : "";
            }
            else if (nonUnicodeMode)
            {
                // The whole line is encoded again for each field, and offsets count bytes, so
                // multi-byte characters place fields differently than the character branch would.
                byte[] rowBytes = StringUtil.encode(row, encoding);
                if (rowBytes.length > offsets[j] + lengths[j])
                {
                    colDef = StringUtil.decode(rowBytes, offsets[j], lengths[j], encoding);
                }
                else if (rowBytes.length > offsets[j])
                {
                    colDef = StringUtil.decode(rowBytes, offsets[j], rowBytes.length-offsets[j], encoding);
                }
            }
            else
            {
                // With offsets 0 and 3, lengths 3 and 4, and line "800ABCD" (7 chars): field 0
                // passes 7 > 3 and gets "800"; field 1 fails 7 > 7 but passes 7 > 3, so it takes
                // the rest, "ABCD". A line ending before a field's offset leaves that field "".
                if (row.length() > offsets[j] + lengths[j])
                {
                    colDef = row.substring(offsets[j], offsets[j] + lengths[j]);
                }
                else if (row.length() > offsets[j])
                {
                    colDef = row.substring(offsets[j], row.length());
                }
            }

            // Indexes are recorded only while the first line is split, under lower-cased names.
            if (columnsPending)
            {
                columnIndexes.put(fieldNames[j].toLowerCase(), j);
            }
            result.add(colDef);
        }

        return result;
    }



    /**
     * Listener callback from the function: name is the table name, type the column name, value the
     * raw bytes. It does nothing once an error is pending or outside Event mode, and uses
     * inFieldsCall and inDataCall to route each callback.
     */
    @Override
    public void onData(String name, String type, byte[] value)
    {
        if (pendingError != null || !pushType.equals("Event"))
        {
            return;
        }

        try
        {
            if (inFieldsCall)
            {
                if (StringUtil.equalsIgnoreCase(name, "fields"))
                {
                    addFieldMetadata(type, value);
                }
            }
            else if (inDataCall)
            {
                // For /SAPDS/RFC_READ_TABLE2, lines arrive in the function's first table, whatever
                // its name.
                if (StringUtil.equalsIgnoreCase("/SAPDS/RFC_READ_TABLE2", sapFunction.getFunctionName()))
                {
                    if (StringUtil.equalsIgnoreCase(name, ((TableMetadata)sapFunction.getTables().get(0)).getName()))
                    {
                        emitRows(sapFunction.config("ColumnStr[0]"));
                        columnsPending = false;
                    }
                }
                else if (useEtData)
                {
                    if (StringUtil.equalsIgnoreCase(name, "et_data"))
                    {
                        String rows;
                        // For ET_DATA, the raw bytes are decoded when the Unicode type is 1 or 2;
                        // any other type reads the line through ColumnStr[0].
                        if (sapFunction.getConnectionInfo().getUnicodeType() != 1 && sapFunction.getConnectionInfo().getUnicodeType() != 2)
                        {
                            rows = sapFunction.config("ColumnStr[0]");
                        }
                        else
                        {
                            rows = StringUtil.decode(value, encoding);
                        }
                        emitRows(rows);
                        columnsPending = false;
                    }
                }
                else if (StringUtil.equalsIgnoreCase(name, "data") || name.toLowerCase().startsWith("data_"))
                {
                    String rows;
                    // For DATA tables, the raw bytes are decoded only in non-Unicode mode with
                    // Unicode type 1; otherwise ColumnStr[0] is used.
                    if (nonUnicodeMode && sapFunction.getConnectionInfo().getUnicodeType() == 1)
                    {
                        rows = StringUtil.decode(value, encoding);
                    }
                    else
                    {
                        rows = sapFunction.config("ColumnStr[0]");
                    }
                    emitRows(rows);
                    columnsPending = false;
                }
            }
        }
        catch (PlatformException e)
        {
            // Kept until the call returns, when execute throws it; it stops any further rows from being emitted.
            pendingError = e;
        }
    }

}
