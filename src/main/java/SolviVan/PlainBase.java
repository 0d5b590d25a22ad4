/*
 * Declares a package-private AbstractBase subclass with no members.
 */
package SolviVan;

class PlainBase extends AbstractBase
{
}
