package SolviVan;

/**
 * The page-size rule of PagingUtils (getLimit) under the name some paged reads use.
 */
public final class PageSizeResolver {
    private PageSizeResolver() {
    }

    public static int resolve(int hard, TableDescriptor request, Context ctx) throws DriverException {
        return PagingUtils.getLimit(hard, request, ctx);
    }
}
