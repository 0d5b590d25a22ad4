/*
 * Holds an element name split into a prefix and a local part, plus a URI, with an ordered list of
 * child nodes that can be looked up by name.
 */
package SolviVan;

import java.util.Vector;

public class QualifiedElement {
   public String localName;
   public String namespace;
   public String uri;
   public boolean optional;
   public Vector children;

   public QualifiedElement() {
      this("", "", "");
   }

   public QualifiedElement(String namespace, String localName, String uri) {
      this.children = new Vector();
      this.localName = localName;
      this.uri = uri;
      this.namespace = namespace;
   }

   public String qualifiedName() {
      // An empty namespace yields the bare local name; otherwise the result is "namespace:local",
      // e.g. "ns" and "item" give "ns:item".
      return this.namespace.length() > 0 ? this.namespace + ":" + this.localName : this.localName;
   }

   public ChildNode addChild(String first, String second) {
      // The constructor receives the two arguments in the reverse order of this method's
      // parameters.
      ChildNode child = new ChildNode(second, first);
      this.children.add(child);
      return child;
   }

   public ChildNode findChild(String name) {
      // the most recently added match wins
      for(int index = this.children.size() - 1; index >= 0; --index) {
         ChildNode child = (ChildNode)this.children.get(index);
         if (child.getName().equals(name)) {
            return child;
         }
      }

      return null;
   }
}
