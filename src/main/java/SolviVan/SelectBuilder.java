package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SELECT the provider runs on its own tables (for example the project list behind the
 * project schemas): columns, FROM catalog.schema.table, WHERE and ORDER BY. TableBuilder is the
 * same builder under another name.
 */
public class SelectBuilder {
    private final List<String> columns = new ArrayList<String>();
    private final List<String> orderBy = new ArrayList<String>();
    private String catalog;
    private String schema;
    private String table;
    private Criterion where;

    public SelectBuilder select(String[] names) {
        for (String name : names) {
            columns.add(name);
        }
        return this;
    }

    public SelectBuilder column(String name) {
        columns.add(name);
        return this;
    }

    /** The table; an empty catalog or schema is left out. */
    public SelectBuilder from(String catalog, String schema, String table) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        return this;
    }

    public SelectBuilder where(Criterion where) {
        this.where = where;
        return this;
    }

    public SelectBuilder orderBy(String name) {
        orderBy.add(name);
        return this;
    }

    /** The query; without columns it selects "*". */
    public QueryTable build() throws QueryException {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns.isEmpty()) {
            sql.append('*');
        }
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quoteName(columns.get(i)));
        }
        sql.append(" FROM ");
        if (!PlatformUtil.isEmpty(catalog)) {
            sql.append(quoteName(catalog)).append('.');
        }
        if (!PlatformUtil.isEmpty(schema)) {
            sql.append(quoteName(schema)).append('.');
        }
        sql.append(quoteName(table));
        if (where != null) {
            sql.append(" WHERE ").append(where.toSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i > 0 ? ", " : " ORDER BY ").append(quoteName(orderBy.get(i)));
        }
        return new QueryTable(sql.toString());
    }

    /** The condition column = value. */
    public static Criterion equalTo(String column, String value) {
        return new Criterion(quoteName(column) + " = " + quoteText(value));
    }

    /** The condition column = value (matching, as Checks.matches, means equal). */
    public static Criterion matching(String column, String value) {
        return equalTo(column, value);
    }

    private static String quoteName(String name) {
        return "[" + name + "]";
    }

    private static String quoteText(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
