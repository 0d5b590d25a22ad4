package EvdaRen;

import core.ColumnInfo;

/**
 * A forward cursor over result rows. Column positions are 0-based; the position before the first
 * row is -1.
 */
public interface RowSourceInterface {
    boolean next() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getValue(int column) throws Exception;

    /**
     * The value converted to a java.sql.Types code; -99 returns it as is.
     */
    Object getValueAs(int column, int targetJdbcType) throws Exception;

    int getRowCount();

    int getFetchSize() throws Exception;

    int getType();

    void close() throws Exception;
}
