/*
 * Base for resolving a reference string, with a separate enabled check.
 */
package SolviVan;

abstract class StringProvider {

	public abstract String resolve(String referenceString) throws Exception;

	public abstract boolean isEnabled() throws Exception;

}
