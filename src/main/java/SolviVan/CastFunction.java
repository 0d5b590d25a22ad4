/*
 * Implements the SQL CAST function: evaluate reads the target type name from the second argument
 * and precision and scale from the third and fourth, then runs the branch for that JDBC type code.
 * Most branches turn the input into a string through the context's Converter and parse it again.
 * The time branches share castTemporal for fraction truncation. The static helpers targetType,
 * getPrecision, getScale and parseCastArgs share one reading of the argument layout, so evaluate
 * and code that only has the clause tree agree on it. The only state kept between calls is a
 * lazily built, strict time parser.
 */
package SolviVan;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Types;

/**
 * Implementation of the CAST function.
 */
public class CastFunction extends AbstractFunction {

  private boolean compatibleMode;

  /**
   * Creates the function with compatible mode disabled.
   */
  public CastFunction() {
    // Delegating with false makes a function built this way report itself as non-deterministic.
    this(false);
  }

  /**
   * Creates the function; the flag is reported by {@link #isDeterministic()}.
   */
  public CastFunction(boolean compatibleMode) {
    super("CAST", -99, 2, 255);
    this.compatibleMode = compatibleMode;
  }

  @Override
  public boolean isDeterministic() {
    // The compatibility flag is the only input to this answer; nothing else in the class reads it.
    return compatibleMode;
  }

  @Override
  public Object evaluate(FunctionContext context, Object[] values) throws Exception {
    final Converter converter = context.getConverter();
    // With fewer than two arguments there is no type name to cast to, so the result is null rather
    // than an error.
    if (values == null || values.length <= 1) return null;
    // The type is resolved before the null check on the input, so an unknown type name fails even
    // when the value being cast is null.
    final int targetType = targetType(values);
    int typeScale = CastFunction.getScale(values);
    Object fromValue = values[0];
    if (fromValue == null) return null;
    // A non-temporal input is parsed as a full timestamp, and only its year, month and day are
    // kept.
    if (targetType == Types.DATE) {
      if(!(fromValue instanceof DateTimeValue))
        fromValue = converter.convert(converter.asString(fromValue), Types.TIMESTAMP, 0);
      return DateTimeValue.ofDate(((DateTimeValue) fromValue).getYear(), ((DateTimeValue) fromValue).getMonth(), ((DateTimeValue) fromValue).getDay());
    }
    if (targetType == Types.TIME) {
      boolean IsUseRSBTime = evalBoolean(context.getSettings(), SettingKey.UseRSBTime, false);
      if (!(fromValue instanceof TimeValue || fromValue instanceof DateTimeValue)) {
        String fromStr = converter.asString(fromValue);
        try {
          // Parsing the string as a time comes first; if that fails, it is read as a timestamp and
          // the time part is taken from it.
          return castTemporal(context.getValueFactory().create(fromStr, targetType, typeScale, null), typeScale, IsUseRSBTime);
        }
        catch (Exception ex) {
          return castTemporal((DateTimeValue) converter.convert(fromStr, Types.TIMESTAMP, typeScale), typeScale, IsUseRSBTime);
        }
      }
      else {
        return castTemporal(fromValue, typeScale, IsUseRSBTime);
      }
    }
    if (targetType == Types.TIMESTAMP) {
      /* Normalizes the input to a DATETIME value.
       * Time-only values are placed on 1900-01-01.
       */
      if (fromValue instanceof DateTimeValue) {
        DateTimeValue value = (DateTimeValue) fromValue;
        // Kind 2 is treated as time-only here as in the VARCHAR branch, so it is placed on
        // 1900-01-01 like a TimeValue.
        if (value.getKind() == 2) {
          fromValue = new DateTimeValue(1900, 1, 1, value.getHour(), value.getMinute(), value.getSecond(), value.getNanos());
        }
      }
      else if (fromValue instanceof TimeValue) {
        TimeValue value = ((TimeValue) fromValue);
        fromValue = new DateTimeValue(1900, 1, 1, value.getHour(), value.getMinute(), value.getSecond(), value.getNanos());
      }
      else {
        boolean validSpan = false;
        if (fromValue instanceof String) {
          try {
            // The strict parser is used only as a test: a string that parses as a bare time is
            // still converted by the value factory below, then moved onto 1900-01-01.
            TimeValue.parse((String)fromValue, getTimeParser());
            validSpan = true;
          }
          catch (Exception e) {
            // Just suppress this
          }
        }

        fromValue = context.getValueFactory().convert(fromValue, (DateTimeValue)null);
        if (validSpan) {
          DateTimeValue value = ((DateTimeValue) fromValue);
          fromValue = new DateTimeValue(1900, 1, 1, value.getHour(), value.getMinute(), value.getSecond(), value.getNanos());
        }
      }

      int scale = -1;
      if (values.length >= 3) {
        // This scale comes straight from the third argument, not from typeScale. -1 means none,
        // and anything below -1 reaches the error further down.
        scale = Values.toInt(values[2], -1);
      }

      // Truncate the fractional part according to the scale
      if (scale > 9) {
        // The scale does not apply any truncation
        return fromValue;
      }
      // Scales 4 to 9 truncate the nine-digit fraction. For scale 5 the step is 10^4, so 123456789
      // becomes 12345 and then 123450000.
      if (scale > 3) {
        int fraction = ((DateTimeValue) fromValue).getFraction();
        int roundingStep = (int) Math.pow(10.0, 9 - scale);
        // Using integer math to truncate the excess digits
        int roundedMS = fraction / roundingStep;
        roundedMS = roundedMS * roundingStep;
        ((DateTimeValue) fromValue).setFraction(roundedMS);
        return fromValue;
      }
      else if (scale > -1) {
        // Truncate the milliseconds to the scale and convert them back to ticks
        long ticks = ((DateTimeValue) fromValue).toDate().getTime();
        // Scales 0 to 3 work on the millisecond value instead. For scale 1 the step is 100, so
        // 1234567 becomes 12345 and then 1234500, before the multiplication by 10000 below.
        int roundingStep = (int) Math.pow(10.0, 3 - scale);

        long roundedMS = ticks / roundingStep;
        roundedMS = roundedMS * roundingStep;

        roundedMS = roundedMS * 10000;
        return new DateTimeValue(roundedMS);
      }
      else if (scale != -1) {
        throw ErrorFactory.create(ErrorType.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
      }

      return fromValue;
    }
    if (targetType == Types.DECIMAL) {
      final int maxPrecision = CastFunction.getPrecision(values);
      // A scale of -1 passes this check, since any precision is at least -1.
      if (typeScale > maxPrecision) {
        throw ErrorFactory.create(ErrorType.SQL, "The scale should be less than or equal to the precision.");
      }

      if (maxPrecision > -1) {
        String cast = converter.asString(fromValue);
        // An empty string casts to zero instead of failing to parse.
        if (cast == null || cast.equals("")) {
          return BigDecimal.ZERO;
        }

        boolean positive = true;
        if (cast.charAt(0) == '-')
          positive = false;

        int intLength = 0;
        int len = cast.length();
        boolean beforeDecimal = true;
        // Only characters before the first '.' are counted, and a leading '-' is skipped. Any
        // other character before the point, such as an exponent marker, is also counted as an
        // integer digit.
        for (int i = (positive ? 0 : 1); i < len; i++) {
          if (cast.charAt(i) == '.') {
            // A single leading zero does not count towards the integer digits
            if (intLength == 1 && i - 1 >= 0) {
              // A lone zero before the point counts as no digits. For "-0.5" the count reaches 1
              // on the '0' and is reset to 0 at the '.'.
              if (cast.charAt(i - 1) == '0')
                intLength = 0;
            }
            beforeDecimal = false;
          }
          else if (beforeDecimal) {
            intLength++;
          }
        }
        if (maxPrecision >= intLength) {
          BigDecimal decimal = (BigDecimal) context.getNumberFactory().create(cast, targetType, typeScale, null);
          if (typeScale == -1)
            typeScale = 0;

          // The scale must fit in what the precision leaves after the integer digits. Casting
          // "123.45" with precision 5 gives 3 integer digits, so scale 2 is accepted and scale 3
          // raises this error.
          if (typeScale > maxPrecision - intLength) {
            throw ErrorFactory.create(ErrorType.SQL, "The scale '{0}' specified in the CAST function is invalid.", typeScale);
          }
          if (PlatformUtil.toBoolean(context.getSettings().get("AppendZeroSuffixToDecimal"), true)) {
            // HALF_UP with a fixed scale pads or rounds the value, so 1.5 with scale 2 becomes
            // 1.50. The setting defaults to true when absent.
            return decimal.setScale(typeScale, RoundingMode.HALF_UP);
          }
          else {
            return decimal;
          }
        }
        else {
          throw ErrorFactory.create(ErrorType.SQL, "The precision '{0}' specified in the CAST function is invalid.", maxPrecision);
        }
      }
      return converter.convert(converter.asString(fromValue), targetType, typeScale);
    }
    if (targetType == Types.BIGINT) {
      if (fromValue instanceof Boolean)
        return ((Boolean) fromValue) ? 1L : 0L;
      String fromStr = converter.asString(fromValue);
      BigDecimal decimalValue = new BigDecimal(fromStr);
      BigDecimal roundedValue;
      // Values between -1 and 1 are set to zero directly, because precision minus scale is zero or
      // less for them, and a MathContext precision of 0 means no rounding at all.
      if (decimalValue.abs().compareTo(BigDecimal.ONE) < 0) {
        roundedValue = BigDecimal.ZERO;
      }
      else if (decimalValue.compareTo(BigDecimal.ZERO) < 0) {
        // Rounding to the count of integer digits, CEILING for negatives and FLOOR for positives,
        // truncates toward zero. 12.7 has precision 3 and scale 1, so it rounds to 2 digits and
        // gives 12; -12.7 gives -12.
        roundedValue = decimalValue.round(new MathContext(decimalValue.precision() - decimalValue.scale(), RoundingMode.CEILING));
      }
      else {
        roundedValue = decimalValue.round(new MathContext(decimalValue.precision() - decimalValue.scale(), RoundingMode.FLOOR));
      }
      try {
        // longValueExact throws for values outside the long range, and that is reported as a cast
        // error naming the input string.
        return roundedValue.longValueExact();
      }
      catch (Exception ex) {
        throw ConversionErrors.create("The value '{0}' can't be cast to LONG.", fromStr);
      }
    }
    if(targetType == Types.INTEGER){
      if (fromValue instanceof Boolean)
        return ((Boolean) fromValue) ? 1 : 0;
      String fromInt = converter.asString(fromValue);
      Double db;
      try{
        // Parsing as a double accepts fractional and exponent text. intValue then truncates toward
        // zero, so "3.9" gives 3 and "-3.9" gives -3.
        db = Double.parseDouble(fromInt);
      }
      catch(Exception ex){
        throw ConversionErrors.create("The value '{0}' can't be cast to INTEGER.", fromInt);
      }
      // The range check runs on the double before truncation, so inputs just past either bound are
      // refused rather than clamped.
      if(db < Integer.MIN_VALUE || db > Integer.MAX_VALUE)
        throw ConversionErrors.create("The value '{0}' can't be cast to INTEGER.", fromInt);
      return db.intValue();
    }
    if(targetType == Types.SMALLINT){
      if (fromValue instanceof Boolean)
        return (short) (((Boolean) fromValue) ? 1 : 0);
      String fromShort = converter.asString(fromValue);
      Float fs;
      try{
        // SMALLINT parses through float and checks against the short range, but a parse failure is
        // wrapped as is rather than given the cast message used elsewhere.
        fs = Float.parseFloat(fromShort);
      }
      catch(Exception ex){
        throw Errors.wrap(ex, ErrorType.SQL);
      }
      if(fs < Short.MIN_VALUE || fs > Short.MAX_VALUE)
        throw ConversionErrors.create("The value '{0}' can't be cast to SHORT", fromShort);
      return fs.shortValue();
    }
    if(targetType == Types.DOUBLE){
      final String dbl = converter.asString(fromValue);
      // The exact lowercase strings "inf" and "-inf" are matched before the Converter sees the
      // value.
      if ("inf".equals(dbl)) {
        return Double.POSITIVE_INFINITY;
      }
      if ("-inf".equals(dbl)) {
        return Double.NEGATIVE_INFINITY;
      }
      return converter.convert(dbl, targetType, typeScale);
    }

    if(targetType == Types.FLOAT){
      final String flt = converter.asString(fromValue);
      if ("inf".equals(flt)) {
        return Float.POSITIVE_INFINITY;
      }

      if ("-inf".equals(flt)) {
        return Float.NEGATIVE_INFINITY;
      }
      return converter.convert(flt, targetType, typeScale);
    }

    if (targetType == Types.VARCHAR) {
      String s = null;
      if (fromValue instanceof DateTimeValue) {
        DateTimeValue d = (DateTimeValue) fromValue;
        if (1 == d.getKind()) {
          // Date only values
          s = d.format("yyyy-MM-dd");
        }
        else if (2 == d.getKind()) {
          // Time only values
          if (d.getNanos() != 0) {
            s = d.format("HH:mm:ss.fff");
          }
          else {
            s = d.format("HH:mm:ss");
          }
        }
        else {
          s = converter.asString(d);
        }
      }
      else if (fromValue instanceof byte[]) {
        // Byte arrays are decoded with the windows-1252 charset rather than the platform default,
        // so the result does not depend on the host.
        s = new String((byte[]) fromValue, Charset.forName("windows-1252"));
      }
      else {
        s = converter.asString(fromValue);
      }
      if (s == null) return null;
      // The third argument is used as a maximum length: -1 keeps the whole string, and 3 turns
      // "abcdef" into "abc".
      int scale = getPrecision(values);
      if (scale == -1 || s.length() <= scale) {
        return s;
      }
      else {
        return s.substring(0, scale);
      }
    }
    if (targetType == 66647) {
      String s = converter.asString(fromValue).trim();
      // Only a trimmed string of exactly 32 characters is regrouped, as 8-4-4-4-12 with hyphens;
      // any other length is returned trimmed but otherwise unchanged.
      if (s.length() == 32) {
        String group1 = s.substring(0, 8);
        String group2 = s.substring(8, 12);
        String group3 = s.substring(12, 16);
        String group4 = s.substring(16, 20);
        String group5 = s.substring(20);
        s = group1 + "-" + group2 + "-" + group3 + "-" + group4 + "-" + group5;
      }
      return s;
    }
    if (targetType == Types.BINARY || targetType == Types.VARBINARY) {
      byte[] bytes = context.getValueFactory().convert(fromValue, null, null);
      if (bytes == null) return bytes;
      int precision = getPrecision(values);
      // A precision of -1 leaves the bytes whole; otherwise the array is cut to its first
      // precision bytes.
      if (precision != -1 && bytes.length > precision) {
        byte[] truncated = new byte[precision];
        System.arraycopy(bytes, 0, truncated, 0, precision);
        bytes = truncated;
      }
      return bytes;
    }
    if (targetType == Types.LONGVARBINARY) {
      throw ErrorFactory.create(ErrorType.SQL, "{0} is not supported as a target type for CAST.", targetType);
    }
    if (targetType == Types.BOOLEAN) {
      final String dbl = converter.asString(fromValue);
      try {
        return converter.convert(dbl, targetType, typeScale);
      }
      catch (Exception ex) {
        // Fall back to a numeric conversion: 0 = false, !0 = true
        BigDecimal bool;
        try {
          // The numeric fallback is tried only after the direct boolean conversion fails. If it
          // also fails, the first exception is thrown so the error describes the boolean cast.
          bool = (BigDecimal) converter.convert(dbl, Types.DECIMAL, typeScale);
        }
        catch(Exception e)
        {
          // Preserve the original conversion error
          throw ex;
        }

        if (BigDecimal.ZERO.compareTo(bool) == 0) {
          // Zero is false
          return false;
        }
        else {
          // non-Zero is true
          return true;
        }
      }

    }

    return converter.convert(converter.asString(fromValue), targetType, typeScale);
  }

  /**
   * Extracts the arguments and analyzes the target type of a CastFunction ColumnClause.
   */
  public static int[] parseCastArgs(ColumnClause clause) throws Exception {
    java.util.List<Term> args = clause.getArguments();
    // Values stay null for missing trailing arguments, and non-literal precision or scale
    // arguments become -1, which the helpers treat as unspecified. The result is {type, precision,
    // scale}.
    Object[] argsArray = new Object[args.size()];
    if (args.size() >= 2)
      argsArray[1] = args.get(1) instanceof Literal ? ((Literal) args.get(1)).getValue() : null;
    if (args.size() >= 3)
      argsArray[2] = args.get(2) instanceof Literal ? ((Literal) args.get(2)).getValue() : Integer.valueOf(-1);
    if (args.size() >= 4)
      argsArray[3] = args.get(3) instanceof Literal ? ((Literal) args.get(3)).getValue() : Integer.valueOf(-1);
    return new int[]{CastFunction.targetType(argsArray), CastFunction.getPrecision(argsArray), CastFunction.getScale(argsArray)};
  }

  /**
   * Extracts the target type of the CAST arguments.
   */
  public static int targetType(Object[] args) throws Exception {
    // The order of the tests matters: the "datetime" prefix and "timestamp" are checked before the
    // "date" prefix, so "datetime2" maps to datetime. "float" maps to double, while only "real"
    // maps to float.
    String typeName = PlatformUtil.normalize(((String) args[1]));
    String type;
    if(typeName.equals("varchar") || typeName.equals("string") || typeName.equals("nvarchar") || typeName.equals("nchar") || typeName.equals("char") || typeName.equals("text") || typeName.equals("ntext"))
      type = "string";
    else if(typeName.equals("tinyint"))
      type = "tinyint";
    else if(typeName.equals("short") || typeName.equals("smallint") || typeName.equals("int16"))
      type = "short";
    else if(typeName.equals("int") || typeName.equals("integer") || typeName.equals("int32"))
      type = "int";
    else if(typeName.equals("long") || typeName.equals("bigint") || typeName.equals("int64"))
      type = "long";
    else if(typeName.equals("real"))
      type = "float";
    else if(typeName.equals("double") || typeName.equals("float"))
      type = "double";
    else if(typeName.equals("decimal") || typeName.equals("numeric") || typeName.equals("number"))
      type = "decimal";
    else if(typeName.equals("bool") || typeName.equals("boolean") || typeName.equals("bit"))
      type = "boolean";
    else if(typeName.startsWith("datetime") || (typeName.equals("timestamp")))
      type = "datetime";
    else if(typeName.startsWith("date"))
      type = "date";
    else if(typeName.equals("time"))
      type = "time";
    else if(typeName.equals("guid") || typeName.equals("uuid"))
      type = "uuid";
    else if(typeName.equals("binary"))
      type = "binary";
    else if(typeName.equals("varbinary"))
      type = "varbinary";
    else if(typeName.equals("longvarbinary"))
      throw ErrorFactory.create(ErrorType.SQL, "{0} is not supported as a target type for CAST.", typeName);
    else
      throw ErrorFactory.create(ErrorType.SQL, "Unknown datatype: {0}.", typeName);
    // Every branch either sets type or throws, so only one of the canonical names listed above
    // reaches this lookup.
    return SqlTypes.fromName(type);
  }

  /**
   * For TIMESTAMP and TIME targets the scale is the third argument, and for all others it is the fourth. A
   * missing argument gives -1. Any failure, including an unknown type name, is rethrown as a SQL
   * error.
   */
  public static int getScale(Object[] args) throws Exception {
    try {
      int targetType = targetType(args);
      if (targetType == Types.TIMESTAMP || targetType == Types.TIME) {
        if (args.length >= 3) {
          return Values.toInt(args[2], -1);
        }
        else {
          return -1;
        }
      }
      else if (args.length < 4) {
        return -1;
      }
      else
        return Values.toInt(args[3], -1);
    }
    catch (Exception ex) {
      throw Errors.wrap(ex, ErrorType.SQL);
    }
  }

  /**
   * Precision is always the third argument. For TIMESTAMP and TIME, getScale reads that same
   * position, so both give the same number there.
   */
  public static int getPrecision(Object[] args) throws Exception {
    try {
      if (args.length < 3)
        return -1;
      else
        return Values.toInt(args[2], -1);
    }
    catch (Exception ex) {
      throw Errors.wrap(ex, ErrorType.SQL);
    }
  }

  private Object castTemporal(Object value, int scale, boolean IsUseRSBTime) throws Exception {
    if (value instanceof DateTimeValue) {
      DateTimeValue val = (DateTimeValue) value;
      if (IsUseRSBTime) {
        // Without a scale, the fraction is passed through whole; with one, the fraction is rebuilt
        // from the tick count instead.
        if (scale == -1) {
          return TimeValue.of(val.getHour(), val.getMinute(), val.getSecond(), val.getFraction());
        }
        else if (scale > -1) {
          // Take the sub-second part of the ticks
          int roundedFM = (int) (val.getTicks() % 10000000L) * 100;
          // Scales above 9 skip truncation and keep the full fraction.
          if (scale <= 9) {
            int roundingStep = (int) Math.pow(10.0, 9 - scale);

            // Truncate to the step given by the scale
            roundedFM = roundedFM / roundingStep;

            roundedFM = roundedFM * roundingStep;
          }
          return TimeValue.of(val.getHour(), val.getMinute(), val.getSecond(), roundedFM);
        }
        else {
          throw ErrorFactory.create(ErrorType.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
        }
      }
      else {
        if (scale == -1) {
          // No scale specified
          DateTimeValue val1 = DateTimeValue.ofTime(val.getHour(), val.getMinute(), val.getSecond(), val.getNanos());
          // The fraction is set again after building the value, so any sub-second part is kept
          // alongside the nanos passed to ofTime.
          int fraction = val.getFraction();
          if (fraction != 0) {
            val1.setFraction(fraction);
          }
          return val1;
        }
        else if (scale > -1) {
          // This is the same object as the input, not a copy, and it is only read from.
          DateTimeValue val1 = val;
          int fraction = val1.getFraction();

          // A scale of 9 or more needs no truncation, because the fraction already has nine
          // digits.
          if (scale < 9) {
            int roundingStep = (int) Math.pow(10.0, 9 - scale);

            // Truncate to the step given by the scale
            fraction = fraction / roundingStep;

            fraction = fraction * roundingStep;
          }

          // ofTime receives the fraction divided by 10^6. The full fraction is set afterwards only
          // when digits below that unit remain, so 123400000 at scale 4 is passed as 123 and then
          // set to 123400000.
          DateTimeValue val2 = DateTimeValue.ofTime(val1.getHour(), val1.getMinute(), val1.getSecond(), fraction / 1000000);
          if (fraction % 1000000 > 0) {
            val2.setFraction(fraction);
          }
          return val2;
        }
        else {
          throw ErrorFactory.create(ErrorType.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
        }
      }
    }
    else {
      // Handle TimeValue inputs
      if (scale == -1) {
        // No scale specified
        return value;
      }
      else if (scale > -1) {
        // This branch takes any non-DateTimeValue input to be a TimeValue. evaluate only calls it
        // with a TimeValue or with a value from the value factory.
        TimeValue ts = (TimeValue) value;
        int fraction = ts.getFraction();

        // The same truncation as the other paths: scale 2 uses step 10^7, so 987654321 becomes
        // 980000000.
        if (scale <= 9) {
          int roundingStep = (int) Math.pow(10.0, 9 - scale);

          // Truncate to the step given by the scale
          fraction = fraction / roundingStep;

          fraction = fraction * roundingStep;
        }
        return TimeValue.of(ts.getHour(), ts.getMinute(), ts.getSecond(), fraction);
      }
      else {
        throw ErrorFactory.create(ErrorType.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
      }
    }
  }

  /**
   * Gets the time parser from cache or creates one the first time.
   */
  private TimeValue.Builder getTimeParser() {
    // The builder is created once per function instance with lenient off, so the TIMESTAMP branch
    // accepts only strictly valid times as time-only input. Later calls reuse it without
    // synchronization.
    if (timeParserCache == null) {
      timeParserCache = TimeValue.newBuilder();
      timeParserCache.lenient = false;
    }
    return timeParserCache;
  }

  /** Cache of the time parser builder. */
  private TimeValue.Builder timeParserCache;

}
