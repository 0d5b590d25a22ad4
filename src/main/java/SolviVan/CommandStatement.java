package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed INSERT, UPDATE, DELETE, GETDELETED or EXEC. INSERT has column names and either value
 * rows or a source query; UPDATE has column names with one value each; EXEC has its arguments,
 * each with a name where written as "@name = value".
 */
public class CommandStatement {
    final CommandType type;
    final DataCache table;
    final List<String> columnNames = new ArrayList<String>();
    final List<List<Term>> rows = new ArrayList<List<Term>>();
    final List<String> argumentNames = new ArrayList<String>();
    QueryModel source;
    Term where;

    CommandStatement(CommandType type, DataCache table) {
        this.type = type;
        this.table = table;
    }

    public CommandType getCommandType() {
        return type;
    }

    public DataCache getTable() {
        return table;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<List<Term>> getRows() {
        return rows;
    }

    public List<String> getArgumentNames() {
        return argumentNames;
    }

    public QueryModel getSource() {
        return source;
    }

    public Term getWhere() {
        return where;
    }
}
