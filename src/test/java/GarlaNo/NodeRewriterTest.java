/*
 * Checks that NodeRewriter, over separate visit calls, gives every RelationNode it reaches, both
 * sides of a JoinNode included, one shared Expression object for equal expressions, and leaves
 * other QueryNode kinds untouched.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class NodeRewriterTest {
  /**
   * Adds one Expression with the given name to the node's list and returns the same node, typed as
   * passed in, so it can be built inline.
   */
  private static <T extends QueryNode> T node(T node, String name) {
    node.getExpressions().add(new Expression(name));
    return node;
  }

  @Test
  void equalExpressionsOfAllRelationsReachedBecomeOneObject() throws Exception {
    JoinNode join = new JoinNode(node(new RelationNode(), "x"), "INNER");
    join.setRight(node(new RelationNode(), "x"));
    RelationNode single = node(new RelationNode(), "x");
    // One rewriter serves both visits, and the left join side's expression is the object all three
    // nodes end up holding; assertSame checks identity, not equality.
    NodeRewriter rewriter = new NodeRewriter(null, new ArrayList<>());
    rewriter.visit(join, new VisitorContext());
    rewriter.visit(single, new VisitorContext());

    Expression shared = join.getLeft().getExpressions().get(0);
    assertSame(shared, join.getRight().getExpressions().get(0));
    assertSame(shared, single.getExpressions().get(0));

    // A node that is no relation is left alone.
    QueryNode other = node(new QueryNode(), "x");
    Expression own = other.getExpressions().get(0);
    rewriter.visit(other, new VisitorContext());
    assertSame(own, other.getExpressions().get(0));
  }
}
