/*
 * Holds one attribute-like XML item with a name, an owner, an optional prefix and a value.
 * Identity is by owner and name, which equals and hashCode both use, while comparison with a plain
 * string goes through prefix-aware name matching. toString renders the item as
 * prefix:name="value".
 */
package SolviVan;

import java.util.Objects;

public class NamespacedProperty extends XmlNode {
  String name;
  String owner;
  String prefix;
  String value;

  public NamespacedProperty(String name, String owner, String prefix,
                            String value) {
    this.name = name;
    this.owner = owner;
    this.prefix = prefix;
    this.value = value;
  }

  /**
   * Empty strings rather than nulls let toString and matchesName work on a default instance.
   */
  public NamespacedProperty() {
    this.name = "";
    this.owner = "";
    this.prefix = "";
    this.value = "";
  }

  public String getName() {
    return this.name;
  }

  public String getOwner() {
    return this.owner;
  }

  public void setOwner(String val) {
    this.owner = val;
  }

  public String getPrefix() {
    return this.prefix;
  }

  public String getValue() {
    return this.value;
  }

  public boolean matchesName(String name) {
    // A colon after the first character marks a qualified name, so xml:lang must equal prefix +
    // ":" + name; otherwise only the local name is compared.
    if (name.indexOf(":") > 0) {
      return name.equals(this.prefix + ":" + this.name);
    } else
      return name.equals(this.name);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof String)
      return this.matchesName((String) obj);
    else if (obj instanceof NamespacedProperty) {
      NamespacedProperty other = (NamespacedProperty) obj;
      return this.owner.equals(other.owner) &&
        this.name.equals(other.name);
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.owner, this.name);
  }

  @Override
  public String toString() {
    StringBuffer str = new StringBuffer();
    if (prefix.length() > 0) {
      str.append(prefix + ":");
    }
    String quotationmark = "\"";
    // Switches to single quotes when the value holds a double quote after its first character, so
    // the value a"b prints as name='a"b'.
    if (value.indexOf("\"") > 0) {
      quotationmark = "\'";
    }

    str.append(name + "=" + quotationmark + value + quotationmark);
    return str.toString();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
