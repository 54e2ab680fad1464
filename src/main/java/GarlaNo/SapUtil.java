package GarlaNo;

/**
 * Checks shared by the SAP procedures.
 */
class SapUtil {
  /** Fails when the call has no value for the parameter. */
  static void checkRequired(ProcedureContext context, String name) throws PlatformException {
    if (StringUtil.isEmpty(context.getAttribute(name))) {
      throw new PlatformException("The parameter " + name + " is required.");
    }
  }

  /** The name of an RFC type code; "UNKNOWN" for a code not listed. */
  static String getTypeName(int type) {
    switch (type) {
      case 0: return "CHAR";
      case 1: return "DATE";
      case 2: return "BCD";
      case 3: return "TIME";
      case 4: return "BYTE";
      case 5: return "TABLE";
      case 6: return "NUM";
      case 7: return "FLOAT";
      case 8: return "INT";
      case 9: return "INT2";
      case 10: return "INT1";
      case 29: return "STRING";
      case 30: return "XSTRING";
      default: return "UNKNOWN";
    }
  }
}
