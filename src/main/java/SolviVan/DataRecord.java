package SolviVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row as the JSON layer reads it: named columns and their values, in a fixed order. The reader
 * puts the mapped columns first, always in the same order, and the members it finds on its own
 * after them. Names are found exact first, then ignoring case. The provider's classes know the row
 * under several names (ResultRecord, Record, JsonNode, Headers, each a subclass of the one
 * before); the statement context hands out a Headers, so it is all of them.
 */
public class DataRecord implements Row, DataRow {
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<Object> values = new ArrayList<Object>();
    /** For a column whose path matched several values: those values, by column position. */
    private final HashMap<Integer, String[]> parts = new HashMap<Integer, String[]>();
    private final HashMap<String, Integer> byName = new HashMap<String, Integer>();
    private int indexedSize = -1;
    private boolean generated;
    private boolean insert;

    public DataRecord() {
    }

    /** Empties the row: no columns, no values. */
    public void clear() {
        indexedSize = -1;
        names.clear();
        values.clear();
        parts.clear();
        generated = false;
    }

    /** Starts a row with these columns, all without a value. */
    public void reset(List<String> columns) {
        clear();
        for (String column : columns) {
            names.add(column);
            values.add(null);
        }
    }

    /**
     * The position of the column (an exact match first, else names compared ignoring case; the
     * first of equal names), or -1.
     */
    public int getColumnIndex(String name) {
        if (name == null) {
            return -1;
        }
        Integer found = index().get(name.toLowerCase(Locale.ROOT));
        if (found != null && found.intValue() < names.size() && !name.equalsIgnoreCase(names.get(found.intValue()))) {
            // The name list was changed from outside; look again.
            indexedSize = -1;
            found = index().get(name.toLowerCase(Locale.ROOT));
        }
        if (found != null && found.intValue() < names.size() && !name.equals(names.get(found.intValue()))) {
            int exact = names.indexOf(name);
            if (exact >= 0) {
                found = Integer.valueOf(exact);
            }
        }
        return (found == null || found.intValue() >= values.size()) ? -1 : found.intValue();
    }

    /** Lower-case name to first position, rebuilt when the name list changed size or was handed out. */
    private HashMap<String, Integer> index() {
        if (indexedSize != names.size()) {
            byName.clear();
            for (int i = 0; i < names.size(); i++) {
                String column = names.get(i);
                if (column != null) {
                    byName.putIfAbsent(column.toLowerCase(Locale.ROOT), Integer.valueOf(i));
                }
            }
            indexedSize = names.size();
        }
        return byName;
    }

    /** True when the row has a column of that name, with or without a value. */
    public boolean hasColumn(String name) {
        return getColumnIndex(name) >= 0;
    }

    /**
     * The position of the column's value: -1 when the row has no such column or the column has no
     * value (its path was not in the response).
     */
    public int indexOf(String name) {
        int index = getColumnIndex(name);
        return (index >= 0 && values.get(index) != null) ? index : -1;
    }

    /** The column's value as text, or null. */
    @Override
    public String get(String name) {
        int index = getColumnIndex(name);
        if (index < 0) {
            return null;
        }
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    /**
     * The index-th value of a column whose path matched several values (0 is the first); for a
     * column with one value, index 0 gives it.
     */
    public String get(String name, int index) {
        int column = getColumnIndex(name);
        if (column < 0) {
            return null;
        }
        String[] many = parts.get(Integer.valueOf(column));
        if (many != null) {
            return (index >= 0 && index < many.length) ? many[index] : null;
        }
        return index == 0 ? get(name) : null;
    }

    @Override
    public String getValue(String name) {
        return get(name);
    }

    public String getValue(String name, int index) {
        return get(name, index);
    }

    public String getText(String name, int index) {
        return get(name, index);
    }

    @Override
    public String getString(String name) {
        return get(name);
    }

    /** The value as stored (text, or null). */
    public Object getObject(String name) {
        int index = getColumnIndex(name);
        return index < 0 ? null : values.get(index);
    }

    /** Sets the column's value, adding the column at the end when the row lacks it. */
    @Override
    public void set(String name, String value) {
        setObject(name, value);
    }

    public void set(String name, Object value) {
        setObject(name, value);
    }

    public void put(String name, Object value) {
        setObject(name, value);
    }

    public void setValue(String name, String value) {
        setObject(name, value);
    }

    private void setObject(String name, Object value) {
        int index = getColumnIndex(name);
        if (index < 0) {
            names.add(name);
            values.add(value);
            if (indexedSize == names.size() - 1) {
                byName.putIfAbsent(name.toLowerCase(Locale.ROOT), Integer.valueOf(names.size() - 1));
                indexedSize = names.size();
            }
        } else {
            values.set(index, value);
            parts.remove(Integer.valueOf(index));
        }
    }

    /**
     * Sets a column's value from several matched values: the value is their text joined with
     * commas, and {@link #get(String, int)} gives each.
     */
    public void setValues(String name, String[] many) {
        StringBuilder joined = new StringBuilder();
        for (String one : many) {
            if (one == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(one);
        }
        setObject(name, joined.toString());
        parts.put(Integer.valueOf(getColumnIndex(name)), many);
    }

    /** The column names, in order. */
    public String[] getNames() {
        return names.toArray(new String[0]);
    }

    /** The column names, the row's own list: clearing it removes the columns. */
    public List<String> getColumns() {
        // The caller may replace names in place; the next lookup rebuilds the index.
        indexedSize = -1;
        return names;
    }

    /** The values, in column order, the row's own list. */
    public List<Object> getValues() {
        return values;
    }

    /** The values, in column order. */
    public List<Object> getRow() {
        return values;
    }

    /** Replaces the values with a copy of these, in column order. */
    public void setValues(List values) {
        ArrayList<Object> copy = new ArrayList<Object>(values);
        this.values.clear();
        this.values.addAll(copy);
        while (this.values.size() < names.size()) {
            this.values.add(null);
        }
        parts.clear();
    }

    /** The columns: each name with its position. */
    public HashMap getColumnMap() {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < names.size(); i++) {
            map.put(names.get(i), Integer.valueOf(i));
        }
        return map;
    }

    /** Replaces the columns with those of the map (name to position); values are kept by position. */
    public void setColumnMap(Map map) {
        ArrayList<String> ordered = new ArrayList<String>();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            int position = ((Number) e.getValue()).intValue();
            while (ordered.size() <= position) {
                ordered.add(null);
            }
            ordered.set(position, (String) e.getKey());
        }
        indexedSize = -1;
        names.clear();
        names.addAll(ordered);
        while (values.size() < names.size()) {
            values.add(null);
        }
        parts.clear();
    }

    public int size() {
        return names.size();
    }

    /** Marks a row the operation made itself, not one read from the response. */
    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    /** Marks a row that holds values to insert. */
    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    /** Copies the columns and values of another row into this one. */
    public void copyFrom(DataRecord other) {
        if (other == this) {
            return;
        }
        clear();
        names.addAll(other.names);
        values.addAll(other.values);
        parts.putAll(other.parts);
        generated = other.generated;
        insert = other.insert;
    }

    /** Rows compare by their values' text, column by column. */
    @Override
    public int compareWith(Row other, Executor executor) {
        List<Object> theirs = ((DataRecord) other).values;
        for (int i = 0; i < Math.min(values.size(), theirs.size()); i++) {
            String a = values.get(i) == null ? "" : values.get(i).toString();
            String b = theirs.get(i) == null ? "" : theirs.get(i).toString();
            int c = a.compareTo(b);
            if (c != 0) {
                return c;
            }
        }
        return values.size() - theirs.size();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(names.get(i)).append('=').append(i < values.size() ? values.get(i) : null);
        }
        return text.append('}').toString();
    }
}
