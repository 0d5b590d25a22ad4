/*
 * Renders a parsed ALTER USER or ALTER DATABASE statement back into SQL text with secrets masked:
 * a user's password is always written as a fixed run of asterisks, a DBURL option goes through the
 * platform's URL masking, and all other options are written as given.
 */
package SolviVan;

import java.util.List;

final class AlterStatementWriter extends StatementWriter {
    /**
     * This method converts the parsed ALTER statement to a SQL string.
     */
    public String toSql() {
        // Any node other than an AlterNode yields an empty string rather than an exception.
        if (!(node instanceof AlterNode)) return "";
        AlterNode alterUserNode = (AlterNode) node;

        //	Input will be something like
        //  ALTER [USER|DATABASE] [IF EXISTS] [<UserName|DatabaseName] <password|options>

        StringBuilder sb = new StringBuilder();
        sb.append("ALTER ");
        if (alterUserNode.getKind() == AlterKind.USER) {
            sb.append("USER ");
        } else {
            sb.append("DATABASE ");
        }

        if (alterUserNode.isIfExists()) {
            sb.append("IF EXISTS ");
        }

        //	name:
        sb.append(alterUserNode.getName());
        // The real password is never read, so every ALTER USER ends in the same masked IDENTIFIED
        // BY clause.
        if (alterUserNode.getKind() == AlterKind.USER) {
            //	alter user -> password
            sb.append(" IDENTIFIED BY '*****'");
        } else {
            //	alter database -> options
            List keys = alterUserNode.getOptionNames();
            StringBuilder options = new StringBuilder();
            // Options are joined in the order getOptionNames returns them; for example, keys A and
            // B give "A = '1', B = '2'".
            for (String key : (List<String>) keys) {
                if (options.length() > 0) {
                    options.append(", ");
                }
                OptionEntry option = alterUserNode.getOption(key);
                options.append(option.name).append(" = '");
                // The DBURL name is matched without regard to case, and its value is masked using
                // the writer's settings.
                if (PlatformUtil.equalsIgnoreCase("DBURL", option.name)) {
                    options.append(PlatformUtil.maskUrl((String) option.value, settings));
                } else {
                    options.append(option.value);
                }
                options.append("'");
            }

            //	Add options
            sb.append(" ").append(options.toString());
        }

        return sb.toString();
    }
}
