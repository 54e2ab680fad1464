/*
 * copyFrom gives this node a new list holding the other's elements, so later additions to either
 * list leave the other alone, while the Expression objects are shared.
 */
package GarlaNo;

/**
 * A node of a query tree with its expressions.
 */
class QueryNode {
  private ExpressionList expressions = new ExpressionList();

  public ExpressionList getExpressions() {
    return expressions;
  }

  public void setExpressions(ExpressionList expressions) {
    this.expressions = expressions;
  }

  /** Takes a copy of the other node's expressions. */
  public void copyFrom(QueryNode other) {
    expressions = new ExpressionList();
    expressions.addAll(other.expressions);
  }
}
