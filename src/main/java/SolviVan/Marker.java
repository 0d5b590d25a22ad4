package SolviVan;

/**
 * Marker interface without members.
 */
interface Marker {
}
