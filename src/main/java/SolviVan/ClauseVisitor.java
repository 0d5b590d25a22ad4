/*
 * Callbacks for walking a query's clauses, names, values and indexes, then finishing with
 * visitEnd. The callbacks pass flags and builders that the implementers read and fill.
 */
package SolviVan;

import java.util.HashMap;

public interface ClauseVisitor {
    void visitClause(String name, String value, boolean flag) throws Exception;

    void appendClause(String name, String operator, String value, boolean[] flags, StringBuilder names, UrlFlag[] urlFlags, HashMap<String, String> specialCharacters);

    void visitValue(String columnName, String urlName, Object value) throws Exception;

    void visitName(String urlName) throws Exception;

    void visitEnd() throws Exception;
    
    void visitIndex(String name, int index, boolean[] flags);
}
