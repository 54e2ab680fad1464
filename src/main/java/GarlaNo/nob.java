package GarlaNo;

/**
 * Reads the table records a call carries, as its object of that name.
 */
class nob {
  static tgb[] a(ProcedureContext context, String name) {
    return (tgb[]) context.getObject(name);
  }

  static zsb b(ProcedureContext context, String name) {
    return (zsb) context.getObject(name);
  }
}
