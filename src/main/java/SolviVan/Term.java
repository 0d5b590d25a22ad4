package SolviVan;

/**
 * Any node of a parsed statement's expressions.
 */
public abstract class Term implements ExpressionNode, WhereClause {
    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        return new DataTypeInfo(-99);
    }

    @Override
    public boolean isConstant() throws Exception {
        return false;
    }

    /**
     * True when the node or one below it is an aggregate call.
     */
    public boolean hasAggregate() {
        return false;
    }

    /**
     * The text a result column is named by when it has no alias.
     */
    public String getText() {
        return "EXPR";
    }

    /**
     * The term a node wraps (NOT's condition); a node that wraps none is its own operand, so a LIMIT
     * or OFFSET term gives its value's text through getOperand().getText().
     */
    public Term getOperand() {
        return this;
    }

    /**
     * The node's SQL type and value as a parameter list reads them (DateLiteralRegistry): a constant's,
     * or Types.OTHER and no value for a node that is no constant.
     */
    public TermValue getTermValue() {
        Literal literal = getLiteral();
        return literal == null ? new TermValue(java.sql.Types.OTHER, null) : new TermValue(literal.getSqlType(), literal.getValue());
    }

    /**
     * The node as a constant, or null when it is not one.
     */
    public Literal getLiteral() {
        return this instanceof Literal ? (Literal)this : null;
    }
}
