package SolviVan;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * What evaluation needs besides the row: the bound parameters, the value converter, the function
 * context, and whether text compares with case.
 */
public class EvaluationState implements Executor {
  private final List<Parameter> parameters;
  private final ValueConverter converter = new ValueConverter();
  private final FunctionContext functionContext;
  private final boolean caseSensitive;

  public EvaluationState(List<Parameter> parameters, ConfigMap settings, boolean caseSensitive) {
    this.parameters = parameters;
    this.functionContext = new FunctionContext(settings, caseSensitive);
    this.caseSensitive = caseSensitive;
  }

  public ValueConverter getConverter() {
    return converter;
  }

  public FunctionContext getFunctionContext() {
    return functionContext;
  }

  @Override
  public boolean isCaseInsensitive() {
    return !caseSensitive;
  }

  /**
   * Finds a bound parameter by name; a leading '@' is ignored on both sides.
   */
  public Parameter findParameter(String name) throws QueryException {
    if (parameters == null || parameters.isEmpty()) {
      throw new QueryException("Parameters not assigned");
    }
    String wanted = name.startsWith("@") ? name.substring(1) : name;
    for (Parameter parameter : parameters) {
      String candidate = parameter.getName().startsWith("@") ? parameter.getName().substring(1) : parameter.getName();
      if (candidate.equalsIgnoreCase(wanted)) {
        return parameter;
      }
    }
    throw new QueryException("Parameter '" + wanted + "' not found");
  }

  /**
   * SQL comparison of two non-null values: numbers as numbers, dates as instants, booleans, and
   * text with or without case as the connection says.
   */
  public int compare(Object a, Object b) throws Exception {
    if (a instanceof Number && b instanceof Number) {
      return toDecimal(a).compareTo(toDecimal(b));
    }
    if (a instanceof Date || b instanceof Date) {
      return Long.compare(toDate(a).getTime(), toDate(b).getTime());
    }
    if (a instanceof Boolean || b instanceof Boolean) {
      return Boolean.compare(toBoolean(a), toBoolean(b));
    }
    if (a instanceof Number || b instanceof Number) {
      try {
        return toDecimal(a).compareTo(toDecimal(b));
      } catch (NumberFormatException e) {
        // text that is no number compares as text
      }
    }
    String x = converter.getString(a, "");
    String y = converter.getString(b, "");
    return caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
  }

  private BigDecimal toDecimal(Object value) {
    if (value instanceof BigDecimal) {
      return (BigDecimal)value;
    }
    if (value instanceof Double || value instanceof Float) {
      return new BigDecimal(((Number)value).doubleValue());
    }
    return new BigDecimal(value.toString().trim());
  }

  private Date toDate(Object value) {
    if (value instanceof Date) {
      return (Date)value;
    }
    String text = value.toString().trim();
    if (text.length() == 10) {
      return java.sql.Date.valueOf(text);
    }
    return java.sql.Timestamp.valueOf(text.replace('T', ' '));
  }

  /**
   * The truth of a condition's value: null stays null (unknown).
   */
  public Boolean toBoolean(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Boolean) {
      return (Boolean)value;
    }
    if (value instanceof Number) {
      return ((Number)value).doubleValue() != 0;
    }
    String text = value.toString().trim();
    return text.equalsIgnoreCase("true") || text.equals("1");
  }
}
