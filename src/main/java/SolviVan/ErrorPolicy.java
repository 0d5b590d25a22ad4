/*
 * Lists three error policy values: None, Fatal and All.
 */
package SolviVan;

public enum ErrorPolicy
{
	None,
	Fatal,
	All
}
