package SolviVan;

/**
 * Tomorrow: midnight tomorrow to midnight the day after.
 */
class TomorrowRange extends DateRange {
  public TomorrowRange(Settings settings) {
    super(settings);
  }

  @Override
  public String getText() {
    return "TOMORROW";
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
    date.addDays(2);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }
}
