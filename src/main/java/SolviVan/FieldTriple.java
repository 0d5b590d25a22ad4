/*
 * Groups three FieldEntry values in public mutable fields; the no-argument constructor fills each
 * with a new FieldEntry.
 */
package SolviVan;

/**
 * Holds three entries.
 *
 */
class FieldTriple {
	public FieldEntry first;
	public FieldEntry second;
	public FieldEntry third;

	public FieldTriple(){
		this.first = new FieldEntry();
		this.second = new FieldEntry();
		this.third = new FieldEntry();
	}

	public FieldTriple(FieldEntry first, FieldEntry second, FieldEntry third){
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
