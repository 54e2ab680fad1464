/*
 * Holds the function set by ProcedureContext.importMetadata until getFunction reads it.
 */
package GarlaNo;

/**
 * Receives the SAP function whose interface ProcedureContext.importMetadata fetched.
 */
class MetadataImporter {
  SapFunction function;

  SapFunction getFunction() {
    return function;
  }
}
