package SolviVan;

/**
 * TableFunctions (a table's paging mode) under the name OperationSelector uses.
 */
public class PagingModeResolver extends TableFunctions {
}
