-- The catalog that the ASYS_ queries read: one in-memory database per connection.
CREATE TABLE asys_tables (Id VARCHAR, TableName VARCHAR, CatalogName VARCHAR, SchemaName VARCHAR, TableType VARCHAR);
CREATE TABLE asys_tablecolumns (Id VARCHAR, ParentId VARCHAR, ColumnName VARCHAR, Ordinal INT, IsNullable INT,
  DataType VARCHAR, IsDbGenerated INT, IsOwnedByDB BIT, Scale INT);
CREATE TABLE asys_procedures (Id VARCHAR, ProcedureName VARCHAR, CatalogName VARCHAR, SchemaName VARCHAR, ProcedureType VARCHAR);
CREATE TABLE asys_procedureparameters (Id VARCHAR, ParentId VARCHAR, ParameterName VARCHAR, Ordinal INT, Direction VARCHAR,
  DataType VARCHAR, Scale INT);
CREATE TABLE asys_constraints (Id VARCHAR, TableName VARCHAR, ConstraintName VARCHAR, ConstraintType VARCHAR);
CREATE TABLE asys_constraintcolumns (Id VARCHAR, ConstraintId VARCHAR, ColumnId VARCHAR);
CREATE TABLE asys_foreignkeys (Id VARCHAR, Ordinal INT, ConstraintId VARCHAR, FromColumnId VARCHAR, ToColumnId VARCHAR);
