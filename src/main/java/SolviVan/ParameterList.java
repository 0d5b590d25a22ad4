package SolviVan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters bound to a statement, in the order they were added.
 */
public class ParameterList implements Iterable<Parameter> {
    private final List<Parameter> parameters = new ArrayList<Parameter>();

    public void add(Parameter parameter) {
        parameters.add(parameter);
    }

    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    @Override
    public Iterator<Parameter> iterator() {
        return parameters.iterator();
    }
}
