/*
 * Implements NCHAR, which turns an integer code into a one-character string.
 */
package SolviVan;

public class NcharFunction extends AbstractFunction {
  public NcharFunction() {
    super("NCHAR", 12, 1, 1);
  }

  @Override
  public Object evaluate(FunctionContext ctx, Object[] args) throws Exception {
    if (!checkArgs(args, true)) {
      return null;
    }

    // An argument that cannot convert falls back to -1, so it ends up with the out-of-range result
    // below.
    int iCode = Values.toInt(args[0], -1);

    if (iCode < 0 || iCode > 65535) {
      return null;
    }

    // 65 yields "A".
    return "" + (char) iCode;
  }
}
