package GarlaNo;

import java.util.ArrayList;

/**
 * The expressions of a query node.
 */
class ExpressionList extends ArrayList<Expression> {
}
