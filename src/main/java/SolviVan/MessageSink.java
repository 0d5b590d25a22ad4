package SolviVan;

/**
 * Where an executor posts messages.
 */
public interface MessageSink {
    void post(int executorType, String title, Message message);
}
