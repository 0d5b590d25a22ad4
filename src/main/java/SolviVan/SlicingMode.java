package SolviVan;

/**
 * Represents a mode by which a source is sliced.
 */
public class SlicingMode
{
	/**
	 * -1 means no limit was given. Only the RestrictedIn, Vertical and EvaluativeIn types store
	 * the given limit.
	 */
	private int sliceLimit = -1;
	private SlicingType sliceType = SlicingType.None;

	/**
	 * Initializes a new instance of the SlicingMode
	 */
	public SlicingMode(SlicingType type)
	{
		this(type, -1);
	}

	/**
	 * Initializes a new instance of the SlicingMode
	 * @param type
	 * @param limit The limit of slices.
	 */
	public SlicingMode(SlicingType type, int limit)
	{
		// Restricted and vertical modes need at least one slice, so 0 or a negative limit becomes
		// 1.
		if (type == SlicingType.RestrictedIn || type == SlicingType.Vertical)
		{
			sliceLimit = limit;
			if (sliceLimit <= 0) sliceLimit = 1;
		}
		else if (type == SlicingType.EvaluativeIn)
		{
			sliceLimit = limit;
			// An evaluative mode limited to one slice is stored as RestrictedIn, so equals and
			// isEvaluative treat it as restricted.
			if (sliceLimit == 1) type = SlicingType.RestrictedIn;
		}

		sliceType = type;
		// The check runs after assignment; TimeSpan throws, including when it comes through the
		// one-argument constructor.
		checkType(type);
	} // con:SlicingMode

	/**
	 * Does not allow to create a TimeSpan slicing mode directly. One should create a TimeSpanSlicingMode instead.
	 * @param type
	 */
	protected void checkType(SlicingType type)
	{
		// Subclasses can override this check to accept other types.
		if (type == SlicingType.TimeSpan)
			throw new RuntimeException(
					"Slicing type cannot be Restriction.TimeSpan in the SlicingMode instance. " +
							"You need to create an instance of TimeSpanSlicingMode instead.");
	} // func:CheckType

	/**
	 * Gets a boolean indicating whether or not the slicing mode is effective.
	 */
	public boolean isSliced()
	{
		// Every type except None counts as sliced, including Ultimate.
		return sliceType != SlicingType.None;
	} // prop:IsSliced

	/**
	 * Gets a boolean indicating whether or not the slicing mode is restricting.
	 */
	public boolean isRestricting()
	{
		return sliceType == SlicingType.RestrictedIn || sliceType == SlicingType.EvaluativeIn;
	} // prop:IsRestricting

	/**
	 * Gets a boolean indicating whether or not the slicing mode is evaluative.
	 */
	public boolean isEvaluative()
	{
		return sliceType == SlicingType.EvaluativeIn;
	} // prop:IsEvaluative

	/**
	 * Gets a value indicating whether the slicing mode is vertical.
	 */
	public boolean isVertical()
	{
		return sliceType == SlicingType.Vertical;
	} // prop:IsVertical

	/**
	 * Gets the limit for the slices contained within the source.
	 */
	public int getSliceLimit()
	{
		return sliceLimit;
	} // prop:SliceLimit

	// overrides
	/**
	 * Returns a textual representation of the object.
	 * @return Returns a string with a summary of the object.
	 */
	@Override
	public String toString()
	{
		return "<SlicingMode:" + sliceType + "(" + sliceLimit + ")>";
	} // func:ToString

	/**
	 * Compares slicing modes by type and limit.
	 */
	@Override
	public boolean equals(Object o)
	{
		// Equal when type and limit match, so EvaluativeIn with limit 1 equals RestrictedIn with
		// limit 1.
		return (o instanceof SlicingMode) && ((SlicingMode)o).sliceType == sliceType && ((SlicingMode)o).sliceLimit == sliceLimit;
	}

	/**
	 * Determines how the source is restricted.
	 */
	public enum SlicingType
	{
		None,
		RestrictedIn,
		EvaluativeIn,
		Ultimate,
		Vertical,
		TimeSpan
	} // enum:SlicingType
}
