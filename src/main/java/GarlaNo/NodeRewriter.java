/*
 * Rewrites the expressions inside relation nodes of a query tree, with one ReplacementTable shared
 * across every node this visitor handles. Join nodes are not rewritten themselves; visit recurses
 * into their left and right sides. Other nodes are ignored.
 */
package GarlaNo;

import java.util.List;

final class NodeRewriter
    extends QueryVisitor {
  private final ReplacementTable replacements;

  public NodeRewriter(QueryVisitor parent, List<Exception> problems) {
    super(parent, problems);
    replacements = new ReplacementTable();
  }

  @Override
  public void visit(QueryNode queryNode, VisitorContext context) throws Exception {
    if (!(queryNode instanceof RelationNode)) {
      return;
    }
    if (queryNode instanceof JoinNode) {
      visit(((JoinNode)queryNode).getLeft(), context);
      visit(((JoinNode)queryNode).getRight(), context);
      return;
    }
    ExpressionList list = queryNode.getExpressions();
    for (int i = 0; i < list.size(); i++) {
      Expression elem = queryNode.getExpressions().get(i);
      Expression modelElem = ExpressionTransformer.transform(elem, null, replacements);
      // Only replaced elements are written back. When transform returns the same object, nothing
      // changed.
      if (elem != modelElem) {
        list.set(i, modelElem);
      }
    }
    queryNode.setExpressions(list);
  }
}
