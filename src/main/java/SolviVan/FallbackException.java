/*
 * A ControlException subtype with no members of its own, distinguished only by its type.
 */
package SolviVan;

class FallbackException extends ControlException {
}
