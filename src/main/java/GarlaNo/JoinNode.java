/*
 * A query-tree join node: left side and join type are fixed at construction, and the right side is
 * set later.
 */
package GarlaNo;

/**
 * A join of a left and a right relation with a join type (such as "INNER" or "LEFT").
 */
class JoinNode extends RelationNode {
  private final QueryNode left;
  private final String joinType;
  private QueryNode right;

  JoinNode(QueryNode left, String joinType) {
    this.left = left;
    this.joinType = joinType;
  }

  public QueryNode getLeft() {
    return left;
  }

  public String getJoinType() {
    return joinType;
  }

  public QueryNode getRight() {
    return right;
  }

  public void setRight(QueryNode right) {
    this.right = right;
  }

  /** Takes a copy of the other node's expressions and, when it is a join, its right side. */
  @Override
  public void copyFrom(QueryNode other) {
    super.copyFrom(other);
    if (other instanceof JoinNode) {
      // Left and join type are final and stay this node's own; the right node is shared, not
      // copied.
      right = ((JoinNode) other).right;
    }
  }
}
