/*
 * Renders an octet string: after the base class's text, each of the first getLength() data bytes
 * is appended in hex, preceded by a comma and a space.
 */
package EvdaRen;

class OctetStringPrinter extends OctetStringBase {
    public OctetStringPrinter() {
        setup(21, 4, false);
        displayFormat = 3;
    }

    @Override
    public String toString() {
        super.toString();
        byte[] b = getData();
        for (int i = 0; i < getLength(); i++) {
            this.output.append(", ");
            this.output.append(HexUtil.toHex(b[i]));
        }
        return this.output.getText();
    }
}
