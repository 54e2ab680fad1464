package GarlaNo;

/**
 * Receives the SAP function whose interface FunctionFactory.importMetadata fetched.
 */
class MetadataImporter {
  SapFunction function;

  SapFunction getFunction() {
    return function;
  }
}
