package GarlaNo;

/**
 * Fetches function interfaces from the SAP system; the ProcedureContext is one.
 */
interface FunctionFactory {
  /** Fetches the interface of the function named in the Session's "Function" into the importer. */
  void importMetadata(MetadataImporter importer, Session session) throws PlatformException;
}
