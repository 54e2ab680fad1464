package GarlaNo;

/**
 * Asks the SAP system what it supports and notes it in the Session: USE_ET_DATA_4_RETURN when
 * RFC_READ_TABLE has that import.
 */
class SystemInfoReader {
  void read(ProcedureContext context, Session session) throws PlatformException {
    boolean etData = false;
    for (Object parameter : SapClient.describe(context, "RFC_READ_TABLE").getImportParameters()) {
      etData |= "USE_ET_DATA_4_RETURN".equals(((FunctionParameter) parameter).getName());
    }
    session.setAttribute("USE_ET_DATA_4_RETURN", String.valueOf(etData));
  }
}
