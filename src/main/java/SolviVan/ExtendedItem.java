/*
 * Subclass of ItemBase that adds no members of its own.
 */
package SolviVan;

class ExtendedItem extends ItemBase {
}
