/*
 * Records errors into the owning component's message list under the component's name, using an
 * empty name when none is set.
 */
package SolviVan;

public class ErrorReporter implements ErrorListener {
    private ServiceComponent owner;

    public ErrorReporter(ServiceComponent component) {
        this.owner = component;
    }

    @Override
    public void onError(Exception error) {
        // The exception's own message is passed as is and can be null.
        this.report("error", error.getMessage());
    }

    public void report(String category, String message) {
        this.owner.messages.add(this.owner.info.name == null?"":this.owner.info.name, category, message);
    }
}
