/*
 * Lets column lookup be asked of any scope; resolve may throw.
 */
package GarlaNo;

/**
 * Finds the column a select item refers to; null when there is none.
 */
interface ColumnResolver {
  ResolvedColumn resolve(SelectItem item) throws Exception;
}
