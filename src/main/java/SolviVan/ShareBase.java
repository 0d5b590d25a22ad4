/*
 * Abstract cloneable base; its package-private constructor keeps subclasses inside this package.
 */
package SolviVan;

public abstract class ShareBase implements Cloneable
{
	ShareBase()
	{
	}
}
