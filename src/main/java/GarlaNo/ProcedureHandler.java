/*
 * Contract of a named procedure: a description, and one execute per call context.
 */
package GarlaNo;

/**
 * A procedure the driver runs by name (EXEC name ...), one call per ProcedureContext.
 */
interface ProcedureHandler {
  String getDescription();

  void execute(ProcedureContext context) throws PlatformException;
}
