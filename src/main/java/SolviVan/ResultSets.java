package SolviVan;

/**
 * UpdateResults under the name the INSERT operation uses (setFetchedCount, setRecords).
 */
public class ResultSets extends UpdateResults {
}
