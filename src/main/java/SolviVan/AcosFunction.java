package SolviVan;

public class AcosFunction extends AbstractFunction {

  public AcosFunction() {
    super("ACOS", 8, 1, 1);
  }

@Override
public Object evaluate(FunctionContext ec,
  Object parameters[]) throws Exception {
  checkArgCount(parameters);

  if (isNullValue(parameters[0]))
    return null;

  // -2 lies outside the domain, so an unconvertible value gives null
  float value=ValueConverter.toFloat(
    parameters[0],-2.0F);

  // Math.acos would give NaN here, so out-of-range input returns null instead.
  if (-1.0F>value || value>1.0F)
    return null;

  return toNumberOrNull(
    Math.acos(value));
  }
}
