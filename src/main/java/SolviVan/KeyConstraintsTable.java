/*
 * Builds the rows of a key-column catalog table. For each selected schema it collects table names,
 * either the one table filter or every table the schema reports. It then asks that schema for the
 * primary and foreign keys of each table and turns each key entry into one row. Primary-key rows
 * carry the constraint name PRIMARY and null referenced fields. Foreign-key rows name the
 * referenced table and column and use the current schema as the referenced schema. Lookup errors
 * are traced when a tracer is set and that part is skipped, so the result holds whatever could be
 * read.
 */
package SolviVan;

import java.util.ArrayList;

final class KeyConstraintsTable extends CatalogTable
{
    /**
     * Creates a new catalog table instance.
     *
     * @param schemaSet The schemas to read the keys from.
     * @param columns   The columns of the table.
     * @throws Exception In case of an error.
     */
    public KeyConstraintsTable(SchemaSet schemaSet, ColumnInfo[] columns) throws Exception
    {
        super(schemaSet, columns);
    }

    /**
     * Returns the primary and foreign key columns of the filtered schemas and tables as a row set.
     *
     * @return The rows of this catalog table.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public RowSet getRows() throws Exception {
        ArrayList<Row> rowlist = new ArrayList<Row>();
        // schemaFilter and tableFilter are inherited; a filter that PlatformUtil.isEmpty reports
        // as empty selects every schema or table.
        boolean bSchemaFilter = !PlatformUtil.isEmpty(schemaFilter);
        boolean bTableFilter = !PlatformUtil.isEmpty(tableFilter);
        ArrayList<String> tables = new ArrayList<String>();
        SchemaSet s = new SchemaSet();
        
        if (bSchemaFilter) {
            // With a schema filter only that schema is read; if find returns null, s stays empty
            // and the result has no rows.
            SchemaEntry schema = schemaSet.find(schemaFilter);
            if (schema != null) {
                s.schemas.add(schema);
            }
        } else {
            // No filtering
            s = schemaSet;     
        }
        
        for (SchemaEntry o : s.schemas) {
            // The same list is reused for every schema, so it is cleared before being filled
            // again.
            tables.clear();
            
            if (bTableFilter) {
                // The filter is used as a table name directly, without checking it against the
                // schema's own table list.
                tables.add(tableFilter);
            } else {
                TableInfo [] tobs = null;
                
                try {
                    tobs = o.value.getTables(null, null, null);
                } catch (Exception ex) {
                    if (tracer != null) {
                        tracer.trace(0, traceId, PlatformUtil.toMessage(ex));
                    }
                }
                
                // A failed or null getTables result makes this schema contribute no rows, and the
                // loop moves to the next schema.
                if (tobs == null) {
                    continue;
                }
                
                for (TableInfo t : tobs) {
                    tables.add(t.getName());
                }                
            }

            for (String table : tables) {
                // Starts as an empty array so that a failed lookup adds no primary-key rows, while
                // foreign keys are still looked up for the same table.
                PrimaryKeyInfo[] pks = new PrimaryKeyInfo[]{};
                
                try {
                    pks = o.value.getPrimaryKeys(null, null, table);
                } catch (Exception ex) {
                    if (tracer != null) {
                        tracer.trace(0, traceId, PlatformUtil.toMessage(ex));
                    }
                }

                for (PrimaryKeyInfo pk : pks) {
                    Row row = Rows.newRow();
                    this.fillPrimaryKey(row, pk, o);
                    rowlist.add(row);
                }

                ForeignKeyInfo[] fks = new ForeignKeyInfo[]{};
                
                try {
                    fks = o.value.getForeignKeys(null, null, table, 2);
                } catch (Exception ex) {
                    if (tracer != null) {
                        tracer.trace(0, traceId, PlatformUtil.toMessage(ex));
                    }
                }

                for (ForeignKeyInfo fk : fks) {
                    Row row = Rows.newRow();
                    this.fillForeignKey(row, fk, o);
                    rowlist.add(row);
                }
            }            
        }
                        
        // Rows come out grouped by schema, then by table, with primary-key rows before foreign-key
        // rows for each table.
        return new ListRowSet(tableName, rowlist, columns);       
    }

    private void fillPrimaryKey(Row row, PrimaryKeyInfo pk, SchemaEntry o)
            throws DriverException {
        row.set("CONSTRAINT_CATALOG", "def");
        row.set("CONSTRAINT_SCHEMA", o.name);
        row.set("CONSTRAINT_NAME", "PRIMARY");
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", o.name);
        row.set("TABLE_NAME", pk.getTableName());
        row.set("COLUMN_NAME", pk.getColumnName());
        // The ordinal is turned into text by concatenation, so 1 becomes "1".
        row.set("ORDINAL_POSITION", pk.getOrdinal() + "");
        // Primary-key rows leave the unique-constraint position and all three referenced fields
        // null.
        row.set("POSITION_IN_UNIQUE_CONSTRAINT", (String) null);
        row.set("REFERENCED_TABLE_SCHEMA", (String) null);
        row.set("REFERENCED_TABLE_NAME", (String) null);
        row.set("REFERENCED_COLUMN_NAME", (String) null);
    }

    private void fillForeignKey(Row row, ForeignKeyInfo fk, SchemaEntry o)
            throws DriverException {
        row.set("CONSTRAINT_CATALOG", "def");
        row.set("CONSTRAINT_SCHEMA", o.name);
        row.set("CONSTRAINT_NAME", fk.getName());
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", o.name);
        row.set("TABLE_NAME", fk.getTableName());
        row.set("COLUMN_NAME", fk.getColumnName());
        row.set("ORDINAL_POSITION", fk.getOrdinal() + "");
        // The foreign-key ordinal fills both ORDINAL_POSITION and POSITION_IN_UNIQUE_CONSTRAINT.
        row.set("POSITION_IN_UNIQUE_CONSTRAINT", fk.getOrdinal() + "");
        // The referenced schema is the schema being read, o.name, not a value taken from the key
        // itself.
        row.set("REFERENCED_TABLE_SCHEMA", o.name);
        row.set("REFERENCED_TABLE_NAME", fk.getReferencedTableName());
        row.set("REFERENCED_COLUMN_NAME", fk.getReferencedColumnName());
    }
    
}
