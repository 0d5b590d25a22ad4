/*
 * Names three fill levels: empty, partly filled and full.
 */
package SolviVan;

enum FillState {
   Empty, Partial, Full
}
