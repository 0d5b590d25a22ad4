package SolviVan;

/**
 * The shared base of the paged reads (BaseReportRenderer) under the name JiraScreenRowsAction
 * uses.
 */
public abstract class SelectAction extends BaseReportRenderer {
}
