/*
 * Plain holder pairing a name with an Expression.
 */
package SolviVan;

final class NamedValue 
{
    public String name;
    public Expression value;
}
