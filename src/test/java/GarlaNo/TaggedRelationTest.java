package GarlaNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class TaggedRelationTest {
  @Test
  void keepsLeftSideJoinTypeAndStateWithOwnLabelAndFlag() {
    RelationNode left = new RelationNode();
    JoinNode source = new JoinNode(left, "LEFT");
    source.getExpressions().add(new Expression("x"));

    TaggedRelation tagged = new TaggedRelation(source, "t1", true);
    assertSame(left, tagged.getLeft());
    assertEquals("LEFT", tagged.getJoinType());
    assertEquals(List.of(new Expression("x")), tagged.getExpressions());
    assertNotSame(source.getExpressions(), tagged.getExpressions());
    assertEquals("t1", tagged.getLabel());
    assertTrue(tagged.isOptional());
  }
}
