package SolviVan;

/**
 * The next 90 days: midnight tomorrow to midnight 91 days ahead (Last90DaysRange ends at midnight today).
 */
class Next90DaysRange extends DateRange {
  public Next90DaysRange(Settings settings) {
    super(settings);
  }

  @Override
  public String getText() {
    return "NEXT_90_DAYS";
  }

  @Override
  public ValueNode getFirstNode() {
    DateTime date = new DateTime();
    date.addDays(1);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }

  @Override
  public ValueNode getLastNode() {
    DateTime date = new DateTime();
    date.addDays(91);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }
}
