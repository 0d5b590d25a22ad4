package SolviVan;

/**
 * The last n weeks (n the position): the start of the week n weeks back to the start of this week, weeks starting on Sunday at midnight.
 */
class LastNWeeksRange extends DateRange {
  public LastNWeeksRange(Settings settings) {
    super(settings);
  }

  @Override
  public String getText() {
    return "LAST_N_WEEKS";
  }

  @Override
  public ValueNode getFirstNode() {
    DateTime date = new DateTime();
    date.addDays(-1 * date.getDayOfWeek() - 7 * this.position);
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }

  @Override
  public ValueNode getLastNode() {
    DateTime date = new DateTime();
    date.addDays(-1 * date.getDayOfWeek());
    date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
    return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
  }
}
