package SolviVan;

/**
 * The next n days (n the position): midnight tomorrow to midnight 1 + n days ahead.
 */
class NextNDaysRange extends DateRange {
  public NextNDaysRange(Settings settings) {
    super(settings);
  }

  @Override
  public String getText() {
    return "NEXT_N_DAYS";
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
    date.addDays(1 + this.position);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }
}
