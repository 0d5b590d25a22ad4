/*
 * Decodes a repeated run of child elements whose concrete type subclasses choose through
 * createChild. Input can arrive in pieces: decodeContent resumes the last unfinished child.
 * consume tracks how many bytes the completed children have used and ends the run either at the
 * declared content length or, when the length is indefinite, at an end marker.
 */
package SolviVan;

import java.util.Vector;

abstract class RepeatingNode extends AsnDecoder {
   /**
    * Running total of header plus content bytes of completed children, compared against
    * contentLength.
    */
   private int consumed = 0;
   Vector children = new Vector();

   public RepeatingNode() {
      this.expectedTag = 49;
   }

   public void addChild(AsnDecoder child) {
      this.children.add(child);
   }

   public int childCount() {
      return this.children.size();
   }

   public AsnDecoder childAt(int index) {
      return (AsnDecoder)this.children.get(index);
   }

   @Override
   protected int decodeContent(byte[] bytes, int offset) {
      while(!this.complete) {
         int size = this.children.size();
         AsnDecoder child;
         // A last child that is still incomplete was cut off by the end of the previous buffer, so
         // it is continued rather than a new one started.
         if (size > 0 && !this.childAt(size - 1).complete) {
            child = this.childAt(size - 1);
         } else {
            child = this.createChild();
            this.children.add(child);
         }

         child.setCheckTag(false);
         int next = child.decodeAt(bytes, offset);
         if (!child.complete) {
            // Input ran out mid-child: return where decoding stopped so the caller can supply more
            // bytes and call again.
            return next;
         }

         child.adoptTag();
         offset = this.consume(child.headerLength + child.contentLength, bytes, next);
      }

      return offset;
   }

   protected abstract AsnDecoder createChild();

   protected int consume(int length, byte[] bytes, int offset) {
      this.consumed += length;
      if (this.indefinite) {
         // indefinite length ends with two zero bytes
         if (bytes.length > offset + 1 && readByte(bytes, offset) == 0 && readByte(bytes, offset + 1) == 0) {
            this.complete = true;
            offset += 2;
         }
      } else if (this.consumed >= this.contentLength) {
         this.complete = true;
      }

      return offset;
   }
}
