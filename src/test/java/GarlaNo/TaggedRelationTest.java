/*
 * Expects that a NodeRewriter visiting a TaggedRelation around a JoinNode built with "RIGHT", and
 * then a separate RelationNode, leaves that relation's first expression as the very Expression
 * object on the join's right side.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class TaggedRelationTest {
  @Test
  void rewriterOverTaggedJoinReachesRightSide() throws Exception {
    JoinNode source = new JoinNode(new RelationNode(), "RIGHT");
    source.setRight(new RelationNode());
    source.getRight().getExpressions().add(new Expression("x"));
    RelationNode single = new RelationNode();
    single.getExpressions().add(new Expression("x"));
    NodeRewriter rewriter = new NodeRewriter(null, new ArrayList<>());
    rewriter.visit(new TaggedRelation(source, "t1", true), new VisitorContext());
    rewriter.visit(single, new VisitorContext());
    assertSame(source.getRight().getExpressions().get(0), single.getExpressions().get(0));
  }
}
