/*
 * Renders the held bytes as text: after the base toString runs, it appends ", " and a hex form of
 * each of the first getLength() bytes to the shared output, then returns that output's text.
 */
package SolviVan;

class ByteArrayDump extends DumpFormatter {
   public ByteArrayDump() {
      this.configure(11, 4, false);
      this.mode = 3;
   }

   @Override
   public String toString() {
      super.toString();
      byte[] arr = this.getData();

      for(int i = 0; i < this.getLength(); ++i) {
         this.output.append(", ");
         this.output.append(ByteFormat.toHex(arr[i]));
      }

      return this.output.getText();
   }
}
