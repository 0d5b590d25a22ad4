/*
 * A Swing text field that carries a caller-set integer index.
 */
package EvdaRen;

import javax.swing.JTextField;

class IndexedTextField extends JTextField {
	public int index;

	public IndexedTextField(int x) {
		this.index = x;
	}
}
