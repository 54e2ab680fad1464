package GarlaNo;

import java.util.HashMap;

/**
 * Maps each expression met to the one object that stands for all expressions equal to it.
 */
class ReplacementTable extends HashMap<Expression, Expression> {
}
