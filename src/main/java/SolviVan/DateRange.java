package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class DateRange extends RelativeDateRange {
  protected DateRange(Settings settings) {
    super(settings);
  }
}
