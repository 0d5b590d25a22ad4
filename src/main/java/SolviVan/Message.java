package SolviVan;

/**
 * A message an executor posts to a sink (QueryExecutor.postMessage).
 */
public interface Message {
}
