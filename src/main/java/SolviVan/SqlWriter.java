package SolviVan;

/**
 * Writes engine nodes as text for the log: a term by its text, a table by its name (and alias).
 */
public class SqlWriter {
    public static SqlWriter create() {
        return new SqlWriter();
    }

    public String formatTerm(Term term) {
        return term == null ? "" : term.getText();
    }

    public String formatName(DataCache table) {
        if (table == null) {
            return "";
        }
        String alias = table.getAlias();
        return alias == null || alias.equalsIgnoreCase(table.getName()) ? table.getName() : table.getName() + " " + alias;
    }
}
