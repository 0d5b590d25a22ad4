package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A JQL function call as an operand, such as currentUser() or membersOf("jira-users").
 */
public class FunctionOperand extends JqlOperand {
    private final String name;
    private final List<JqlOperand> arguments = new ArrayList<JqlOperand>();

    public FunctionOperand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addArgument(JqlOperand argument) {
        arguments.add(argument);
    }

    public List<JqlOperand> getArguments() {
        return arguments;
    }

    @Override
    public boolean isSameAs(JqlOperand anOperand) {
        if (!(anOperand instanceof FunctionOperand)) {
            return false;
        }
        FunctionOperand other = (FunctionOperand) anOperand;
        if (!name.equalsIgnoreCase(other.getName()) || arguments.size() != other.getArguments().size()) {
            return false;
        }
        for (int i = 0; i < arguments.size(); i++) {
            if (!arguments.get(i).isSameAs(other.getArguments().get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void appendTo(StringBuilder jql) {
        jql.append(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            if (i > 0) {
                jql.append(", ");
            }
            arguments.get(i).appendTo(jql);
        }
        jql.append(')');
    }
}
