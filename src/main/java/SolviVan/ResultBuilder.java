package SolviVan;

public class ResultBuilder extends AbstractAggregate
{
    public ResultBuilder(AggregateContext settings, ColumnInfo type, Executor metadata)
    {
        super(settings, type, metadata);
    }

    @Override
    public int getStateType()
    {
        return 12;
    }

    /**
     * Returns the state stored at the given index, or a new list state if there is none.
     *
     * @param state      The stored states.
     * @param initial    The index of the state.
     * @param nullValued Not used.
     *
     * @return The state to append the current value to; never null.
     */
    @Override
    protected AggregateState getState(StateList state, int initial, boolean nullValued)
    {
        // An index past the stored states yields a fresh ValueListState. It is not added to the
        // StateList here.
        if (state.size() <= initial)
        {
            return new ValueListState();
        }
        else
        {
            return (AggregateState) state.getEntry(initial);
        }
    }

    /**
     * Appends the evaluated value to the given aggregate state unless it is null, and returns the state.
     *
     * @param innerField   The state to append to; must not be null.
     * @param intermediate The value to append.
     *
     * @return The state appended to.
     *
     * @throws Exception In case of an error.
     */
    @Override
    protected ValueNode append(AggregateState innerField, ValueNode intermediate) throws Exception
    {
        ValueNode expand = intermediate;

        // Null values are skipped, so the list only ever holds non-null values. The state is
        // returned whether or not anything was added.
        if (!intermediate.isNull())
        {
            // innerField must be a ValueListState, as produced by getState; any other state throws
            // ClassCastException.
            ValueListState result = (ValueListState) innerField;
            result.add(expand, this.getContext().getSession(), this.getExecutor());
        }

        return innerField;
    }
}
