/*
 * Subclass of HelperBase that adds no members and inherits all of its behavior.
 */
package SolviVan;

class JiraBaseHelper extends HelperBase {

}
