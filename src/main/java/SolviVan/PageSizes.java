package SolviVan;

import java.util.Hashtable;

/**
 * Page sizes and paging columns of the paged reads, as PagingUtils works them out.
 */
public final class PageSizes
{
    private PageSizes()
    {
    }

    /**
     * The page size to ask for: the PageSize property within the table's limits (at most 5000 for a
     * search table, the table's maxPageSize); see PagingUtils.getLimit.
     */
    public static int resolve(int pageSize, ResultSchema schema, Context session) throws DataException
    {
        return PagingUtils.getLimit(pageSize, (QueryRequest) schema, session);
    }

    /**
     * Adds the columns the paging reads (__total, __maxresults, __startat, __isLast, and tableTotal /
     * tableMax of the child tables) to a column map; see PagingUtils.addPagingMappings.
     */
    public static void addDefaultColumns(Hashtable map, String tableName)
    {
        PagingUtils.addPagingMappings(map, tableName);
    }
}
