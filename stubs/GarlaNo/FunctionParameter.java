package GarlaNo;

/**
 * STAND-IN for the SAP RFC client library: an import or export parameter of a function.
 */
public class FunctionParameter extends FunctionField {
}
