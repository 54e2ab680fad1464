/*
 * Casts whatever the context holds under a name to the type the caller asks for; a null result
 * stays null.
 */
package GarlaNo;

/**
 * Reads the table records a call carries, as its object of that name.
 */
class CallTableReader {
  static TableRecord[] readTables(ProcedureContext context, String name) {
    return (TableRecord[]) context.getObject(name);
  }

  static CallTable readTable(ProcedureContext context, String name) {
    return (CallTable) context.getObject(name);
  }
}
