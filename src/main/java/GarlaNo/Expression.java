/*
 * Identifies an expression only by its text, so equals and hashCode agree, and two instances with
 * the same text are one key.
 */
package GarlaNo;

/**
 * An expression of the query model, named by its text; equal when the names are.
 */
class Expression {
  private final String name;

  Expression(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Expression && name.equals(((Expression) other).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
