/*
 * Single callback that resolves names for a query's schema, table and method.
 */
package EvdaRen;

public interface ParameterResolver {
	String[] resolveNames(SearchContext context, SelectQuery beanQuery, String schema, String table, String method);
}
