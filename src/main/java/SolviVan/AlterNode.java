/*
 * Parses an ALTER USER or ALTER DATABASE statement from the tokenizer in its constructor and keeps
 * the parts for callers to inspect, while execute changes nothing. The private constructor serves
 * clone, which copies the base state through copyFrom and then each field, including the option
 * map.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ALTER USER [IF EXISTS] name IDENTIFIED BY 'password', or ALTER DATABASE [IF EXISTS] name
 * option = 'value', ...: parsed and accepted; executing changes nothing, as with CREATE USER.
 */
final class AlterNode extends SqlStatement {
    private AlterKind kind;
    private boolean ifExists;
    private String name;
    private String password;
    private final LinkedHashMap<String, OptionEntry> options = new LinkedHashMap<String, OptionEntry>();

    /**
     * Expects the tokenizer after ALTER.
     */
    AlterNode(Tokenizer tokenizer) throws Exception {
        super(null);
        Token token = tokenizer.next();
        if (token.isKeyword("USER")) {
            kind = AlterKind.USER;
        } else if (token.isKeyword("DATABASE")) {
            kind = AlterKind.DATABASE;
        } else {
            // Any word other than USER or DATABASE after ALTER is rejected, with its text and
            // position in the error.
            throw tokenizer.createError("Unexpected '" + token.text + "' at position " + token.position);
        }
        if (tokenizer.peek().isKeyword("IF")) {
            tokenizer.next();
            tokenizer.expect("EXISTS");
            ifExists = true;
        }
        // The name is the next token's text, taken without a check, and the password below is read
        // the same way.
        name = tokenizer.next().text;
        if (kind == AlterKind.USER) {
            tokenizer.expect("IDENTIFIED");
            tokenizer.expect("BY");
            password = tokenizer.next().text;
            return;
        }
        // At least one option is always read. The next() in the loop condition consumes the comma,
        // and the loop continues only while that token is non-null.
        do {
            String option = tokenizer.next().text;
            tokenizer.expect("=");
            // Options are keyed by their upper-cased name, while each entry keeps the name as
            // written. A repeated option keeps only its last value but stays at the position where
            // it first appeared.
            options.put(option.toUpperCase(), new OptionEntry(option, tokenizer.next().text));
        } while (tokenizer.peek().isSymbol(",") && tokenizer.next() != null);
    }

    private AlterNode() {
        super(null);
    }

    public AlterKind getKind() {
        return kind;
    }

    public boolean isIfExists() {
        return ifExists;
    }

    public String getName() {
        return name;
    }

    public List<String> getOptionNames() {
        return new ArrayList<String>(options.keySet());
    }

    /**
     * Keys are stored upper-cased, so the name passed here must be upper case to be found.
     */
    public OptionEntry getOption(String key) {
        return options.get(key);
    }

    @Override
    public void execute(ConnectionSession connection) throws Exception {
    }

    @Override
    public Object clone() {
        AlterNode copy = new AlterNode();
        copy.copyFrom(this);
        copy.kind = kind;
        copy.ifExists = ifExists;
        copy.name = name;
        copy.password = password;
        copy.options.putAll(options);
        return copy;
    }
}
