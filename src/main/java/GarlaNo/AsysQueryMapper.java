/*
 * Rewrites a fixed set of generic metadata queries of the form SELECT * FROM ASYS_<name> into
 * concrete SQL over the asys_tables, asys_tablecolumns, asys_procedures, asys_procedureparameters,
 * asys_constraints, asys_constraintcolumns and asys_foreignkeys tables. map checks the incoming
 * text against each known query in turn and returns the rewrite of the first match. Most rewrites
 * are constant strings that fill out a fixed column set with NULL, empty-string or zero columns.
 * The table and view listings are instead built on each call from the table types the connection
 * reports.
 */
package GarlaNo;

class AsysQueryMapper extends QueryMapper {

  public AsysQueryMapper(ServerConnection connection) {
    super(connection);
  }

  /**
   * Only exact matches (per StringUtil.equalsIgnoreCase) of the known "SELECT * FROM ASYS_..." texts are rewritten; any
   * other query returns null.
   */
  @Override
  protected String map(String query) {
    // For example "select * from asys_tablecolumns" matches, but the same text with a trailing
    // semicolon does not.
    if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLECOLUMNS", query)) {
      // IsNullable is forced to 0 for columns flagged IsOwnedByDB, and the same flag is returned
      // as IsIdentity; the WHERE on t.TableType keeps only columns of TABLE-type tables, which
      // also drops columns with no matching asys_tables row despite the LEFT JOIN.
      return "     SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" + "          CASE \n" + "            WHEN tc.IsOwnedByDB THEN 0\n" + "            ELSE tc.IsNullable\n"
          + "          END AS IsNullable,\n" + "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n"
          + "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" + "          NULL as Precision, Scale, '' as CollationCatalog, \n"
          + "          '' as CollationSchema, '' as CollationName, \n" + "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n"
          + "          '' as CharacterSetName, 0 as IsMultiSet, \n" + "          t.TableType AS TableType"
          + "        FROM asys_tablecolumns AS tc LEFT JOIN asys_tables AS t ON tc.ParentId = t.Id WHERE t.TableType IN ('TABLE')";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCOLUMNS", query)) {
      // Same column list as the table-columns rewrite; only the TableType filter differs,
      // selecting VIEW.
      return "        SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" + "          CASE \n" + "            WHEN tc.IsOwnedByDB THEN 0\n" + "            ELSE tc.IsNullable\n"
          + "          END AS IsNullable,\n" + "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n"
          + "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" + "          NULL as Precision, Scale, '' as CollationCatalog, \n"
          + "          '' as CollationSchema, '' as CollationName, \n" + "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n"
          + "          '' as CharacterSetName, 0 as IsMultiSet, \n" + "          t.TableType AS TableType"
          + "        FROM asys_tablecolumns tc LEFT JOIN asys_tables t ON tc.ParentId = t.Id WHERE t.TableType IN ('VIEW')";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDURES", query)) {
      // Procedures and functions share asys_procedures and are told apart only by ProcedureType.
      return "        SELECT Id, ProcedureName, CatalogName, SchemaName\n" + "        FROM asys_procedures WHERE ProcedureType = 'PROCEDURE'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONS", query)) {
      // Every return-type column is a constant, so each function is reported with return type
      // 'string' and zero or empty return details.
      return "     SELECT Id, ProcedureName, '' as CatalogName, '' as SchemaName,\n" + "          'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n"
          + "          0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n"
          + "          '' as ReturnCollationSchema, '' as ReturnCollationName,\n"
          + "          '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" + "          '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, 0 as IsAggregate, \n"
          + "          0 as IsBuiltIn, 0 as IsNiladic\n" + "        FROM asys_procedures WHERE ProcedureType = 'FUNCTION'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDUREPARAMETERS", query)) {
      // Parameters are read with no procedure-type filter, and Direction is returned twice, the
      // second time as Mode.
      return "     SELECT Id, ParentId, ParameterName, Ordinal, \n" + "          Direction, DataType,\n"
          + "          NULL as MaxLength, NULL as DateTimePrecision,\n" + "          NULL as Precision, Scale, ''as CollationCatalog, \n"
          + "          '' as CollationSchema, '' as CollationName, \n" + "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n"
          + "          '' as CharacterSetName, 0 as IsMultiSet,\n" + "          Direction as Mode, NULL as [Default]\n"
          + "        FROM asys_procedureparameters";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONPARAMETERS", query)) {
      // Produces the same SQL as the procedure-parameters rewrite, so function and procedure
      // parameters come back together.
      return "      SELECT Id, ParentId, ParameterName, Ordinal, \n" + "          Direction, DataType,\n"
          + "          NULL as MaxLength, NULL as DateTimePrecision,\n" + "          NULL as Precision, Scale, ''as CollationCatalog, \n"
          + "          '' as CollationSchema, '' as CollationName, \n" + "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n"
          + "          '' as CharacterSetName, 0 as IsMultiSet,\n" + "          Direction as Mode, NULL as [Default]\n"
          + "        FROM asys_procedureparameters";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTS", query)) {
      // The inner join matches c.TableName against t.Id, so TableName holds a table id here;
      // constraints whose table is not of type TABLE are dropped.
      return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n"
          + "          0 as IsInitiallyDeferred, ConstraintType\n" + "        FROM asys_constraints c INNER JOIN asys_tables t\n"
          + "          ON c.TableName = t.Id AND t.TableType = 'TABLE'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CHECKCONSTRAINTS", query)) {
      // Check constraints come back with an empty Expression.
      return "      SELECT Id, '' as Expression\n" + "        FROM asys_constraints where ConstraintType='CHECK'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", query)) {
      // The WHERE on t makes both LEFT JOINs act like inner joins, so only columns of constraints
      // on TABLE-type tables are returned.
      return "      SELECT ConstraintId, ColumnId\n" + "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as c\n"
          + "        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'TABLE'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", query)) {
      // Update and delete rules are reported as empty strings for every foreign-key constraint.
      return "      SELECT Id, '' as UpdateRule, '' as DeleteRule\n" + "        FROM asys_constraints where ConstraintType='FOREIGN KEY'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYS", query)) {
      // Rows are passed through from asys_foreignkeys without a filter.
      return "      SELECT Id, Ordinal, ConstraintId,\n" + "          FromColumnId, ToColumnId\n" + "        FROM asys_foreignkeys";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTS", query)) {
      // Mirror of the constraints rewrite, with the join restricted to VIEW-type tables.
      return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n"
          + "          0 as IsInitiallyDeferred, ConstraintType\n" + "        FROM asys_constraints c INNER JOIN asys_tables t\n"
          + "          ON c.TableName = t.Id AND t.TableType = 'VIEW'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", query)) {
      // Mirror of the constraint-columns rewrite, restricted to VIEW-type tables.
      return "      SELECT cc.ConstraintId, cc.ColumnId\n" + "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as C\n"
          + "        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'VIEW'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWFOREIGNKEYS", query)) {
      // All key columns are constants, so each matching row yields only its Id, with a zero
      // Ordinal and empty column ids.
      return "     SELECT Id, 0 as Ordinal, '' as ConstraintId,\n" + "          '' as FromColumnId, '' as ToColumnId\n"
          + "        FROM asys_constraints where ConstraintType='FOREIGN KEY_2'";
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWS", query)) {
      StringBuilder q = new StringBuilder();
      q.append("SELECT ");
      q.append("Id, TableName, CatalogName, SchemaName ");
      // The trailing space lets the optional WHERE clause be appended directly.
      q.append("FROM asys_tables ");
      // The view types are fetched from the connection on each call, so the SQL follows whatever
      // types the connection reports at that moment.
      String usedTypes = toSqlList(connection.getTableTypes().viewTypes());
      if (!StringUtil.isEmpty(usedTypes)) {
        // no type filter when no view types are given
        q.append("WHERE TableType IN (").append(usedTypes).append(")");
      }
      return q.toString();
    } else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLES", query)) {
      StringBuilder q = new StringBuilder();
      q.append("SELECT ");
      q.append("Id, TableName, CatalogName, SchemaName ");
      q.append("FROM asys_tables ");
      // Built like the views query but filtered by the table types; when none are configured, both
      // queries return every asys_tables row.
      String usedTypes = toSqlList(connection.getTableTypes().tableTypes());
      if (!StringUtil.isEmpty(usedTypes)) {
        // no type filter when no table types are given
        q.append("WHERE TableType IN (").append(usedTypes).append(")");
      }
      return q.toString();
    }
    return null;
  }
}
