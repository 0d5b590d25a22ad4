/*
 * Statement for transaction and lock keywords. The constructor accepts the current token only when
 * it is LOCK, COMMIT, ROLLBACK, UNLOCK, BEGIN, END or TRANSACTION. clone builds a bare instance
 * and copies state through copyFrom.
 */
package SolviVan;

final class TransactionStatement extends SqlStatement {
    private String keyword;
    private String[] keywords;

    public TransactionStatement(Tokenizer tokenizer, ConnectionSession connection) throws Exception {
        super(connection);

        final Token peek = tokenizer.currentToken();
        // The current token is inspected, not consumed, and any other keyword raises error code
        // 393220.
        if (peek.isKeyword("LOCK") || peek.isKeyword("COMMIT") || peek.isKeyword("ROLLBACK")) {
            ;
        } else if (peek.isKeyword("UNLOCK")) {
            ;
        } else if (peek.isKeyword("BEGIN") || peek.isKeyword("END")) {
            ;
        } else if (peek.isKeyword("TRANSACTION")) {
            ;
        } else {
            throw Errors.create(ErrorMessage.of("Unrecognized keyword: '{0}'.").code(393220).build());
        }
    }

    private TransactionStatement() {
        super(null);
    }

    @Override
    public Object clone() {
        final TransactionStatement transaction = new TransactionStatement();
        transaction.copyFrom(this);
        return transaction;
    }

    @Override
    protected void copyFrom(SqlStatement model) {
        super.copyFrom(model);
        // model must be a TransactionStatement; the keywords array reference is shared between
        // both instances.
        final TransactionStatement transaction = (TransactionStatement) model;
        keyword = transaction.keyword;
        keywords = transaction.keywords;
    }

    @Override
    public void execute(ConnectionSession connection) throws Exception {
    }


}
