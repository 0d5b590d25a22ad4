package SolviVan;

/**
 * What a row source tells about its links (RowSource.getSee). Nothing reads it yet, so it has no
 * members.
 */
public interface SeeData {
}
