package SolviVan;

/**
 * What a row source tells about its links (RowSource.getSee).
 */
public interface SeeData {
    /** The column a join's sort key stands for; null when there is none. */
    ColumnInfo findColumn(Join join) throws Exception;
}
