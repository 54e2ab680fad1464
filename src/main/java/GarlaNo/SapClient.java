package GarlaNo;

/**
 * The SAP function a session keeps between calls, so later calls reuse it.
 */
class SapClient {
  public SapFunction function;

  SapClient(SapFunction function) {
    this.function = function;
  }

  /** A new SAP function, logged on with the call's Host, SystemNumber, Client, User, Password and Language. */
  static SapFunction open(ProcedureContext context) throws PlatformException {
    SapFunction function = new SapFunction(context.getAttribute("Host"), context.getAttribute("SystemNumber"),
        context.getAttribute("Client"), context.getAttribute("User"), context.getAttribute("Password"),
        context.getAttribute("Language"));
    function.connect();
    return function;
  }

  /** The interface of the function of that name, fetched over a logon that is then closed. */
  static SapFunction describe(ProcedureContext context, String name) throws PlatformException {
    SapFunction function = open(context);
    try {
      function.setFunctionName(name);
      function.checkFunction();
    } finally {
      function.release();
    }
    return function;
  }
}
