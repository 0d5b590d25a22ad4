/*
 * Reports its title from element 0 when present, otherwise from the first item, otherwise an empty
 * string; toString adds the start and end bounds.
 */
package SolviVan;

public class ComponentTitle
    extends TitledElement
{
    public ComponentTitle() {
        setKind(3);
        setPattern("*");
    }

    @Override
    public String getTitle() {
        if (hasElement(0))
            return getElement(0).getTitle();
        if (getItemCount() > 0) {
            return getItem(0).getTitle();
        }
        return "";
    }

    @Override
    public String toString() {
        return "{ " + getTitle() + "[" + getStart() + "," + getEnd() + "] }";
    }
}
