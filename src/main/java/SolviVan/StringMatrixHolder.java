/*
 * Holds a two-dimensional String array alongside the SlicingMode state.
 */
package SolviVan;

public class StringMatrixHolder extends SlicingMode {
  private String[][] values;

  /**
   * Returns the array itself, not a copy.
   */
  String[][] getValues() {
    return values;
  }
}
