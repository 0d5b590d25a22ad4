package SolviVan;

/**
 * Yesterday: midnight yesterday to midnight today.
 */
class YesterdayRange extends DateRange {
  public YesterdayRange(Settings settings) {
    super(settings);
  }

  @Override
  public String getText() {
    return "YESTERDAY";
  }

  @Override
  public ValueNode getFirstNode() {
    DateTime date = new DateTime();
    date.addDays(-1);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }

  @Override
  public ValueNode getLastNode() {
    DateTime date = new DateTime();
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }
}
