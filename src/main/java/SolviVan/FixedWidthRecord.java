/*
 * Typed record over a bit buffer: field 0 is read and written as the size (a long), field 1 is
 * written as a boolean flag, and field 2 is read as a RecordKind. The constructor allocates the
 * buffer and sets its flags before any field is used.
 */
package SolviVan;

class FixedWidthRecord extends AbstractBitRecord {
    public long getSize() {
        return toLong(getField(0), 0L);
    }

    public RecordKind getKind() {
        return RecordKind.fromValue(getField(2));
    }

    public void setSize(long size) {
        setField(fromLong(size), 0);
    }

    public void setFlag(boolean flag) {
        setField(fromBoolean(flag), 1);
    }

    public FixedWidthRecord() {
        setBuffer(newBuffer(22L));
        setFlags(192);
    }
}
