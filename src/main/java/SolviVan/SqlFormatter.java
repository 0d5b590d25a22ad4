package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes statements built in code (SelectQuery with a table and a column by name) as SQL text for
 * a connection, one statement after another separated by ";". A strict statement's names are
 * quoted with [].
 */
public class SqlFormatter {
    private final SqlContext context;
    private final List<SelectQuery> statements = new ArrayList<SelectQuery>();

    private SqlFormatter(SqlContext context) {
        this.context = context;
    }

    public static SqlFormatter create(SqlContext context) {
        return new SqlFormatter(context);
    }

    public void add(SelectQuery query) {
        statements.add(query);
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder();
        for (SelectQuery query : statements) {
            if (sql.length() > 0) {
                sql.append("; ");
            }
            String column = query.getColumnName();
            sql.append("SELECT ").append(column == null ? "*" : name(column, query.isStrict()));
            if (query.getTable() != null) {
                sql.append(" FROM ").append(name(query.getTable().getName(), query.isStrict()));
            }
        }
        return sql.toString();
    }

    private static String name(String name, boolean strict) {
        return strict ? "[" + name.replace("]", "]]") + "]" : name;
    }
}
