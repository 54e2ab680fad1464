/*
 * A join node copied from rel, with a label and an optional flag added; copyFrom runs after the
 * super call.
 */
package GarlaNo;

class TaggedRelation
    extends JoinNode {
  private String label;
  private boolean optional;

  public TaggedRelation(JoinNode rel, String label, boolean optional) {
    super(rel.getLeft(), rel.getJoinType());
    copyFrom(rel);
    this.label = label;
    this.optional = optional;
  }

  public String getLabel() {
    return this.label;
  }

  public boolean isOptional() {
    return this.optional;
  }
}
