package EvdaRen;

import java.util.ArrayList;

/**
 * The result columns of a table-valued function, in output order.
 */
public class ColumnDescriptorList extends ArrayList<ColumnDescriptor> {
    public int getCount() {
        return size();
    }
}
