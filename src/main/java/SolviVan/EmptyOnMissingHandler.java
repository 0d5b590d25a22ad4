/*
 * Row handler whose createEntry returns the register's item at a target index, or a new empty or
 * list entry when the register is too short, and whose fill populates list entries from the
 * project settings' first and second values and the current state.
 */
package SolviVan;

public class EmptyOnMissingHandler extends RowHandler
{
	private boolean emptyOnMissing;

	public EmptyOnMissingHandler(DataReader aglReader, ColumnInfo columnInfo, Executor executor,
		boolean emptyOnMissing)
	{
		super(aglReader, columnInfo, executor);
		this.emptyOnMissing = emptyOnMissing;
	}

	/**
	 * The three checks are independent, so one call can run all three handlers, and the
	 * emptyOnMissing tested here is the argument, not the field.
	 */
	@Override
	public void handle(String query, QueryValue offset, QueryValue size, QueryValue yieldCount,
		boolean emptyOnMissing)
		throws Exception
	{
		if (yieldCount == null)
		{
			handleMissing(query);
		}
		if (emptyOnMissing)
		{
			handleFlag(query);
		}
		if (getSettings().isOptionEnabled())
		{
			handleOption(query);
		}
	}

	/**
	 * Decides by the constructor flag, not the argument: with 3 items, target 3 gets a new entry
	 * and target 2 returns item 2.
	 */
	@Override
	protected ResultEntry createEntry(Entry register, int target,
		boolean emptyOnMissing)
	{
		return register.size() <= target ? this.emptyOnMissing ? new EmptyEntry()
			: new ListEntry() : (ResultEntry)register.getItem(target);
	}

	@Override
	protected ResultNode fill(ResultEntry messageContext, ResultNode properties)
		throws Exception
	{
		ProjectSettings project = (ProjectSettings)getSettings();
		ListEntry emptyEntries = (ListEntry)messageContext;
		emptyEntries.populate(project.getFirstValue(), project.getSecondValue(), getState());
		return messageContext;
	}

	@Override
	public int getTypeCode()
	{
		return -5;
	}
}
