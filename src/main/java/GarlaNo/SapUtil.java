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
}
