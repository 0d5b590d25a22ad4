/*
 * A value list whose equality means compare(...) == 0 under the template. When the template is
 * case-insensitive, the hash lowercases String values so rows that compare equal hash alike.
 * Case-sensitive templates use the inherited hash. Indentation goes to the delegate when one is
 * set.
 */
package SolviVan;

/**
 * Row value list; equality and hashing follow the template's case rules.
 */

class RowValue extends ValueList {

    /* Constants */

    public static String ROW_VALUE = "ROWVALUE";

    /* Fields */

    private Executor template;

    /* Constructors  */

    public RowValue(String Name, ParentNode parent, Executor template) {
        super(Name, parent);

        this.template = template;
    }

    public RowValue(Executor template){
        this("", null, template);
    }

    @Override
    public void setIndent(int sourceIndent){

        if(this.getDelegate() != null)
            this.getDelegate().setIndent(sourceIndent);
        else
            super.setIndent(sourceIndent);
    }

    @Override
    public boolean equals(Object obj) {

        // An argument that is not a ValueNode throws ClassCastException rather than returning
        // false.
        return compare((ValueNode)obj, template) == 0;
    }

    @Override
    public int hashCode() {

        if(!template.isCaseInsensitive())
            return super.hashCode();
        //else

        int result = 1;

        for(ValueNode current : this){

            // Null elements are skipped and add nothing to the hash. For example, ["A", null] and
            // ["a"] give the same hash.
            if(current == null) continue;
            //else

            Object value = current.getValue();

            //lower case strings
            if(value instanceof String)
                value = ((String)value).toLowerCase();
            //else match as is!!!

            result = 31 * result + (value == null ? 0 : value.hashCode());
        }

        return result;
    }
}
