package SolviVan;

import java.util.List;

/**
 * Receives the rows a WebOperation produces.
 */
public interface ResultConsumer {
    void accept(List<?> results);
}
