/*
 * Holds the Mode enum with the trimming choices FALSE, TRUE, LEADING and TRAILING.
 */
package SolviVan;

public class Trimming {
	public enum Mode {
		FALSE, TRUE, LEADING, TRAILING;
	}

}
