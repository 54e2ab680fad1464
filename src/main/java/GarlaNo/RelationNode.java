package GarlaNo;

/**
 * A query node that is a relation (a table or a join of relations).
 */
class RelationNode extends QueryNode {
}
