/*
 * Callback that receives a boolean flag and a string value together.
 */
package SolviVan;

interface BooleanStringCallback
{
	public void accept(boolean flag, String stringValue);
}
