/*
 * Base of tree visitors; the problems list is passed in, so a child can collect into the same list
 * as its parent.
 */
package GarlaNo;

import java.util.List;

/**
 * Visits the nodes of a query tree; knows its parent visitor and collects problems in a list.
 */
abstract class QueryVisitor {
  final QueryVisitor parent;
  final List<Exception> problems;

  QueryVisitor(QueryVisitor parent, List<Exception> problems) {
    this.parent = parent;
    this.problems = problems;
  }

  public abstract void visit(QueryNode queryNode, VisitorContext context) throws Exception;
}
