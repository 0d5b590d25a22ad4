/*
 * Implements the JSON_COUNT function: it returns how many of the values collected from its
 * arguments are non-null.
 */
package SolviVan;

import java.util.Vector;

/**
 * Counts the values among the arguments which are not null.
 */
public class JsonCountFunction extends AbstractFunction {
  public JsonCountFunction() {
    super("JSON_COUNT", 4, 2, 2);
  }

  @Override
  public Object evaluate(FunctionContext ctx, Object[] args) throws Exception {
    // When the argument check fails, the result is null rather than a count.
    if (!checkArgs(args, true)) {
      return null;
    }

    Vector values = JsonFunctionUtil.collectValues(args);
    int nulls = 0;

    for (Object value : values) {
      // The counter named nulls goes up for non-null values only. For example, the values [1,
      // null, "x"] give 2.
      if (value != null) {
        nulls++;
      }
    }

    return nulls;
  }
}
