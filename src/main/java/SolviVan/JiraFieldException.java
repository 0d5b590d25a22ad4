/*
 * A DriverException subtype that adds no members of its own.
 */
package SolviVan;

public class JiraFieldException
    extends DriverException {}
