package SolviVan;

/**
 * A date range covering the next N years.
 */
class NextNYearsRange extends AbstractRange {
  public NextNYearsRange(Settings source) {
    super(source);
  }

  @Override
  public String getText() {
    return "NEXT_N_YEARS";
  }

  @Override
  public TypedValue getFirstNode() {
    CalendarDate startDate = new CalendarDate();
    startDate.addYears(1);

    // The start is midnight on 1 January of startDate's year.
    CalendarDate date = new CalendarDate(startDate.getYear(), 1, 1, 0, 0, 0);
    return new TypedValue(DataType.DATETIME, source.getValueConverter().format(date));
  }

  @Override
  public TypedValue getLastNode() {
    CalendarDate endDate = new CalendarDate();
    // The end is built like the start, but with 1 + position passed to addYears instead of 1.
    endDate.addYears(1 + position);

    CalendarDate date = new CalendarDate(endDate.getYear(), 1, 1, 0, 0, 0);
    return new TypedValue(DataType.DATETIME, source.getValueConverter().format(date));
  }
}
