/*
 * Keeps one shared object per distinct expression text, with the replacement table as the store.
 */
package GarlaNo;

/**
 * Rewrites an expression against a replacement table.
 */
class ExpressionTransformer {
  /**
   * Returns the object the table holds for an equal expression, recording this one when there is
   * none yet. parent is the enclosing expression (null at the top); plain expressions do not need
   * it.
   */
  static Expression transform(Expression expression, Expression parent, ReplacementTable table) {
    // parent is not read here.
    return table.computeIfAbsent(expression, e -> e);
  }
}
