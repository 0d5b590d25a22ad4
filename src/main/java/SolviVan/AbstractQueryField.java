package SolviVan;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

/**
 * Base implementation of a query field.
 * <p>
 * Holds the field's source term, table, column indexes and cached value,
 * resolves the value against an {@link Executor} and builds the column metadata.
 */
public abstract class AbstractQueryField implements Join
{

	/**
	 * CONST_MARKER is public and not final, so any caller can reassign it.
	 */
	public static String	CONST_MARKER	= "@Const@";

	// --- Identity & Hierarchy ---
	private QueryElement	parent;				// The element this field belongs to
	private Term			origin;				// The original expression that created this field
	private String			name;				// Column name
	private String			title;				// Display title
	private String			label;				// Display label / Table alias

	// --- Physical Storage ---
	private DataCache		table;				// The underlying table

	// --- Column Configuration ---
	private int				columnIndex	= -1;	// Index in the query's SELECT list
	private int				dataIndex	= -1;	// Index in the raw result set ("Entry")
	private int				displayOrder	= -1;	// Display sequence

	// --- Value Storage ---
	/**
	 * Holds the value.
	 * 1. For fields with a source term: the value resolved from that term.
	 * 2. For other fields: the value last read from an entry.
	 */
	private FieldValue		value;
	private ColumnInfo		columnMeta;			// Column metadata (type, size)
	private Term			source;				// The source term (null for plain columns)

	// --- State Flags ---
	private boolean			initialized		= false;
	private boolean			resolved		= false;
	private int				position		= -1;
	private NodeList		context;

	/**
	 * Constructor.
	 *
	 * @param origin The originating Term.
	 * @param source The source Term (or null).
	 * @param name The column name.
	 * @param table The source table.
	 * @param title The display title.
	 * @param label The display label/alias.
	 * @param parent The parent QueryElement.
	 */
	protected AbstractQueryField( Term origin, Term source, String name, DataCache table, String title, String label, QueryElement parent )
	{
		this.source = source;
		this.origin = origin;
		this.name = name;

		this.table = table;

		this.title = title;
		// label falls back to the table name if not provided
		this.label = ( label != null ? label : ( table == null ? null : table.getName() ) );
		this.parent = parent;
	}

	/**
	 * Creates a copy of this field with the current position and context.
	 * @return Join - A new instance configured with the current context.
	 * @throws Exception If the copy fails.
	 */
	@Override
	public Join rebind() throws Exception
	{
		// The copy keeps this field's own position and context. withPosition carries over the
		// value, the indexes and the origin.
		return withPosition( this.position, this.context );
	}

	/**
	 * Creates a copy of this field carrying its value, indexes and origin,
	 * with the given position and context.
	 */
	@Override
	public Join withPosition( int p, NodeList ctx ) throws Exception
	{
		// initialized, resolved, columnMeta, source and table are not set here. They keep whatever
		// copy() gives the new instance.
		AbstractQueryField newNode = copy();

		// This shares the same FieldValue object rather than copying it, so setValue on either
		// field changes what both return until one of them fetches a new value.
		newNode.value = this.value;
		newNode.dataIndex = this.dataIndex;
		newNode.displayOrder = this.displayOrder;
		newNode.columnIndex = this.columnIndex;
		newNode.origin = this.origin;

		newNode.position = p;
		newNode.context = ctx;
		return newNode;
	}

	/**
	 * Creates a new instance of the concrete field.
	 */
	protected abstract AbstractQueryField copy() throws Exception;

	/**
	 * Builds column metadata.
	 *
	 * @param colName The column name.
	 * @param sqlType The JDBC type (java.sql.Types).
	 * @param colSize The display size.
	 * @param engine The execution engine.
	 * @return ColumnSpec The metadata specification.
	 * @throws Exception
	 */
	protected ColumnSpec buildSpec( String colName, int sqlType, int colSize, Executor engine ) throws Exception
	{
		return new ColumnSpec(
				-1,
				"",
				"",
				"",
				"",
				colName,
				getTitle(),
				sqlType,
				0,
				colSize,
				0,
				0,
				false,
				false,
				false,
				true,
				true,
				false,
				false,
				(String)null,
				(String)null,
				(List)null);
	}

	/**
	 * Checks if the given object is the origin of this field.
	 * @param parent The potential owner object.
	 * @return True if the given object is this field's origin.
	 */
	@Override
	public boolean isOwnedBy( Object parent )
	{
		// Ownership is reference identity with the origin, not equals(). A null candidate never
		// owns the field.
		return ( parent == null ? false : this.origin == parent );
	}

	/**
	 * Checks if this field is owned by any of the objects in the provided list.
	 * @param parents The list of potential owners.
	 * @return True if matches any.
	 */
	@Override
	public boolean ownsAny( List<Object> parents )
	{
		// A null or empty list owns nothing.
		if ( parents == null ) return false;
		for ( Object p : parents )
		{
			if ( isOwnedBy( p ) ) return true;
		}
		return false;
	}

	/**
	 * Determines if the source of this field is a parameter.
	 * @return true if a parameter.
	 */
	@Override
	public boolean isLiteral()
	{
		// resolve and isEqualTo cast the source to ParamRef whenever this returns true, so it must
		// only be true for parameter references.
		return this.source instanceof ParamRef;
	}

	/**
	 * Returns the original expression Term.
	 * @return The origin term.
	 */
	@Override
	public Term getOrigin()
	{
		return this.origin;
	}

	/**
	 * Sets the parent element.
	 * @param elem The parent.
	 */
	@Override
	public void setParent( QueryElement elem )
	{
		this.parent = elem;
	}

	/**
	 * Internal mutator for the field name.
	 * @param name The name.
	 */
	protected void setName( final String name )
	{
		this.name = name;
	}

	/**
	 * Sets the underlying table; a non-empty table name becomes the label.
	 * @param table The table.
	 */
	@Override
	public void setTable( DataCache table )
	{
		this.table = table;

		// The table is replaced even when null. The label changes only for a table with a
		// non-empty name, so a null or unnamed table keeps the previous label.
		if ( table != null && table.getName() != null && table.getName().length() > 0 ) label = table.getName();
	}

	/**
	 * Name of the column.
	 * @return The column name.
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * Returns the underlying table.
	 * @return The table.
	 */
	@Override
	public DataCache getTable()
	{
		return this.table;
	}

	/**
	 * Gets the Title of the Column.
	 * @return Returns the title string.
	 */
	@Override
	public String getTitle()
	{
		return title;
	}

	/**
	 * Gets the Label of the Column.
	 * @return Returns label string.
	 */
	@Override
	public String getLabel()
	{
		return label;
	}

	/* --- Flags delegated to the parent element --- */

	/**
	 * Delegates to the parent element.
	 *
	 * @return true if the parent element is calculated.
	 */

	@Override
	public boolean isCalculated()
	{
		// Every delegated flag is false when there is no parent.
		return getParent() != null && getParent().isCalculated();
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is sortable
	 */
	@Override
	public boolean isSortable()
	{
		return getParent() != null && getParent().isSortable();
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is searchable
	 */
	@Override
	public boolean isSearchable()
	{
		return getParent() != null && getParent().isSearchable();
	}

	/**
	 * @return {@code true} if this field has a source term.
	 */
	@Override
	public boolean hasSourceColumn()
	{
		return this.source != null;
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is editable
	 */
	@Override
	public boolean isEditable()
	{
		return getParent() != null && getParent().isEditable();
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is groupable
	 */
	@Override
	public boolean isGroupable()
	{
		return getParent() != null && getParent().isGroupable();
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is required
	 */
	@Override
	public boolean isRequired()
	{
		return getParent() != null && getParent().isRequired();
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is visible
	 */
	@Override
	public boolean isVisible()
	{
		return getParent() != null && getParent().isVisible();
	}

	/**
	 * Sets the listener for this field.
	 */
	@Override
	public void setListener( Listener l )
	{
		// Default no-op.
	}

	/**
	 * Delegates to the parent element.
	 * @return true if parent element is read only
	 */
	@Override
	public boolean isReadOnly()
	{
		return getParent() != null && getParent().isReadOnly();
	}

	/**
	 * @return parent element.
	 */
	@Override
	public QueryElement getParent()
	{
		return parent;
	}

	/**
	 * Returns the object held in {@link #value}.
	 */
	@Override
	public Object getValue()
	{
		// A value must already be held, from resolve or fetchValue. There is no null check, so
		// calling this before either one throws NullPointerException.
		return value.getValue();
	}

	/**
	 * Does nothing.
	 *
	 * @param value That was supplied to field.
	 */
	@Override
	public void applyValue( Object value )
	{
		return;
	}

	/**
	 * Passes the value on to the held value, if any.
	 *
	 * @param value to be set.
	 */
	@Override
	public void setValue( Object value )
	{
		// With no held value the new value is dropped silently. A shared FieldValue changes for
		// every field holding it.
		if ( this.value != null ) this.value.setValue( value );
	}

	/* --- Lifecycle & Resolution --- */

	/**
	 * Resolves the value and the column metadata of a field with a source term.
	 * Runs only once.
	 *
	 * @param exec The executor context.
	 */
	@Override
	public void resolve( Executor exec ) throws Exception
	{
		// Prevent multiple resolutions.
		if (initialized ) return;

		// Case 1: It has a source term.
		if ( hasSourceColumn() )
		{
			// Case 1.1: It is a parameter.
			if ( isLiteral() )
			{
				// In strict mode the parameter's value is returned as a string.
				boolean return_as_string = exec.isStrict();

				// This cast holds because the branch is reached only when isLiteral() is true.
				Parameter p = exec.resolveParam( ( (ParamRef) this.source ).getName() );

				this.value =
						new ValueNode(
								p.getValue(),
								p.getText(),
								p.getSize(),
								return_as_string );

				// The display size is the printed length. For example, a value printing as "12345"
				// gives a size of 5.
				String printed = this.value.toString();

				columnMeta =
						buildSpec(
								p.getName(),
								p.getSize(),
								printed.length(), exec );
			}
			else
			{
				// Case 1.2: Expression; evaluate the term to get value and metadata.
				Datum d = this.source.evaluate();

				// A null datum prints as "<null>", which gives a display size of 6. It also
				// becomes the column name when there is no title.
				String printed = d.getString( "<null>" );

				this.value = toValueNode( d, printed, exec );

				// The title is the column name, else the printed value.
				String colName = getTitle();

				// With an empty title the printed value names the column. For example, an
				// expression evaluating to 42 gets column name "42".
				if ( colName == null || colName.length() == 0 ) colName = printed;

				columnMeta = buildSpec( colName, d.getSqlType(), printed.length(), exec );
			}
		}

		// Marked as resolved when no metadata is present.
		this.resolved = this.resolved || Strings.isNull( this.columnMeta );
		// This is set on every path, including fields without a source term, so later calls return
		// at once. An exception above leaves it false, and the next call evaluates again.
		this.initialized = true;
	}

	/**
	 * Converts a Datum (raw data) into a typed value.
	 */
	public static FieldValue toValueNode( Datum d, String text, Executor exec ) throws Exception
	{
		DataType type = d.getDataType();
		int sqlType = d.getSqlType();
		FieldValue value;

		// A null raw boolean stays null instead of defaulting to false.
		if ( type == DataType.BOOLEAN )
			value = new ValueNode( d.getRawValue() == null ? null : d.getBoolean( false ), text, sqlType, false );
		else if ( type == DataType.DATETIME )
		{
			// Values that are already DateValue or TemporalValue pass through unconverted. Only
			// the DATETIME branches honour exec.isStrict().
			Object rawValue = d.getRawValue();

			// Is the raw value already a DateValue/TemporalValue?
			if ( ( rawValue instanceof DateValue ) || ( rawValue instanceof TemporalValue ) )
				value =
						new ValueNode( rawValue, text, sqlType, exec.isStrict() );
			else
			{
				DateValue val;
				// A null raw value stays null. TIME and DATE are parsed from the string form by
				// the executor's converter, and other datetime types go through getDate.
				if ( rawValue == null ) val = null;
				else if ( sqlType == Types.TIME || sqlType == Types.DATE )
					val = (DateValue) exec.getConverter( true ).convert( (Object) d.getString( (String) null ), sqlType, 0 );
				else val = d.getDate( (DateValue) null );

				value =
						new ValueNode( val, text, sqlType, exec.isStrict() );
			}
		}
		else if ( type == DataType.NUMBER )
		{
			Object data = d.getRawValue();

			// Only String raw values are converted. Numeric objects are kept as they are.
			if ( data instanceof String ) data = d.getNumber( (Object) new BigDecimal( "0.0" ) );

			value = new ValueNode( data, text, sqlType, false );
		}
		else if ( type == DataType.NULL )
			value = ValueNode.NULL_NODE;
		else if ( type == DataType.STRING )
			value =
					new ValueNode( d.getString( (String) null ), text, sqlType, false );
		else
			value =
					new ValueNode( d.getRawValue(), text, sqlType, false );

		return value;
	}

	/**
	 * Binds the field to an index in the projection list and builds its column metadata.
	 *
	 * @param columnIndex The ordinal position.
	 * @param info The result set column metadata.
	 */
	@Override
	public void bind( int columnIndex, ColumnInfo info )
	{
		// A "*" field takes its name and title from the column label.
		if ( Strings.isEqual( this.getName(), "*" ) )
		{
			// After this rename the name is no longer "*", so a later bind skips this branch.
			this.name = info.getLabel();
			this.title = info.getLabel();
		}

		this.columnIndex = columnIndex;
		String table = getLabel();

		String schema = null;

		// Either test alone routes the field here. The name then comes from the result set,
		// replacing even a name just taken from the label.
		if ( ( this instanceof Keywords.Nested ) || ( !Strings.isEmpty( table ) && table.startsWith( "NESTED_QUERY_mq1234567890" ) ) )
		{
			// Nested queries take name, schema and table from the result set metadata.
			this.name = info.getName();
			schema = info.getSchema();
			table = info.getTable();
		}
		else
		{
			// Fields outside the nested branch need a non-null table, because getSchema is called
			// without a check.
			schema = getTable().getSchema();
			table = getLabel();
		}

		// The metadata index comes from info.getIndex(), not from the columnIndex argument.
		this.columnMeta = ColumnSpec.create( info.getIndex(), schema, table, getDisplayName(), this.getTitle(), info );
	}

	/**
	 * Default implementation does nothing.
	 *
	 * @param oldValue before change takes place.
	 * @param newValue after change takes place.
	 */
	@Override
	public void onChange( Change oldValue, Change newValue )
	{
		return;
	}

	/**
	 * Default implementation returns null.
	 * @return null
	 */
	@Override
	public List<Change> getChildren()
	{
		return null;
	}

	/**
	 * Checks if two elements represent the same expression.
	 *
	 * @param that The element to compare with.
	 * @param exec The executor context.
	 * @return boolean True if equal.
	 */
	@Override
	public boolean isEqualTo( QueryElement that, Executor exec ) throws Exception
	{
		if ( that instanceof Join )
		{
			Join other = (Join) that;

			// A parameter equals only another parameter, and only by name. Neither side is
			// resolved.
			if ( this.isLiteral() || other.isLiteral() )
			{
				// Two parameters are equal if their names are equal.
				if ( this.isLiteral() && other.isLiteral() )
				{
					ParamRef p1 = (ParamRef) this.getSource();
					ParamRef p2 = (ParamRef) other.getSource();
					return Strings.isEqual( p1.getName(), p2.getName() );
				}
				else return false;
			}
			else if ( this.hasSourceColumn() ^ other.hasSourceColumn() ) return false;
			else if ( this.hasSourceColumn() )
			{
				// If both are expressions, compare resolved values.
				this.resolve( exec );
				// Both sides are resolved first, because compareValue reads the cached values.
				other.resolve( exec );

				return this.compareValue( other, exec ) == 0;
			}
			else if ( !Strings.isEqual( this.getName(), other.getName() ) || !Strings.isEqual( this.getTable().getName(), other.getTable().getName() ) ) return false;
		}
		else
		{
			// Other elements must have the same display name.
			if ( !Strings.isEqual( this.getDisplayName(), that.getDisplayName() ) ) return false;
		}
		// Plain columns with matching name and table, and other elements with matching display
		// names, still have to pass Comparisons.areEqual. Plain columns need a non-null table on
		// both sides for the name check.
		return
				Comparisons.areEqual( this, that, exec );
	}

	/**
	 * Compares the current value with another value.
	 * A missing value on one side gives an extreme result.
	 * @param otherValue The other value to compare with.
	 * @return int Comparator result.
	 */
	@Override
	public int compareValue( FieldValue otherValue, Executor exec )
	{
		// Missing values sort first. MIN_VALUE + 1 is used rather than MIN_VALUE because negating
		// MIN_VALUE overflows back to MIN_VALUE, whereas this value negates cleanly to MAX_VALUE.
		return ( this.value == null ) ?
				( otherValue == null ? 0 : Integer.MIN_VALUE + 1 ) :
				( otherValue == null ? Integer.MAX_VALUE : this.value.compareValue( otherValue, exec ) );
	}

	/**
	 * Updates the index in the SELECT list.
	 * @param index The new column index.
	 */
	@Override
	public void setColumnIndex( int index )
	{
		this.columnIndex = index;
	}

	/**
	 * Gets the index in the SELECT list.
	 * @return The column index.
	 */
	@Override
	public int getColumnIndex()
	{
		return this.columnIndex;
	}

	/**
	 * Updates the index in the raw data entry.
	 * @param index The physical column index.
	 */
	@Override
	public void setDataIndex( int index )
	{
		this.dataIndex = index;
	}

	/**
	 * Physical column's index (in the resultset).
	 *
	 * @return Physical column's index
	 */
	@Override
	public int getDataIndex()
	{
		return this.dataIndex;
	}

	/**
	 * Sets the display order.
	 * Delegates to parent if there is one.
	 */
	@Override
	public void setDisplayOrder( int order )
	{
		// With a parent, the order is stored only on the parent, and this field's own displayOrder
		// is left unchanged.
		if ( getParent() != null ) getParent().setDisplayOrder( order );
		else this.displayOrder = order;
	}

	@Override
	public int getDisplayOrder()
	{
		return this.displayOrder;
	}

	/**
	 * Returns the value of this field for an entry, reading it at {@link #columnIndex}
	 * for fields without a source term.
	 *
	 * @param out The current result set row.
	 * @return FieldValue The value for this row.
	 */
	@Override
	public FieldValue fetchValue( Entry out ) throws Exception
	{
		// A resolved field with no bound column yields NULL_NODE, even if resolve gave it a value
		// from a source term.
		if ( this.isResolved() && this.columnIndex < 0 )
			return ValueNode.NULL_NODE;

		// Fields without a source term read their value from the entry.
		if ( !this.hasSourceColumn() )
		{
			if ( this.columnIndex < 0 )
				return ValueNode.NULL_NODE;

			// This replaces the held reference rather than updating it. A copy made earlier by
			// withPosition keeps the previous object.
			this.value = out.valueAt( this.columnIndex );
		}

		// A source-term field returns the same resolved value for every row, or null before
		// resolve has run.
		return this.value;
	}

	/**
	 * Gets the value at the data index in the raw entry.
	 * @param out The table entry.
	 * @return FieldValue The value, or null.
	 */
	@Override
	public FieldValue lookupValue( Entry out ) throws Exception
	{
		// This reads by dataIndex, not columnIndex. For example, dataIndex 3 needs an entry size
		// of at least 4.
		if ( this.dataIndex >= 0 && out != null && out.size() > this.dataIndex ) return out.valueAt( this.dataIndex );
		else return null;
	}

	/* --- Metadata & Sizing --- */

	/**
	 * Gets display size.
	 * @return The size of value.
	 */
	@Override
	public int getSize()
	{
		// Default size if value unknown
		return ( this.value == null ? (int) Defaults.sizes.unknown.size() : this.value.getSize() );
	}

	/**
	 * Gets JDBC Type.
	 * @return The type of value, -99 if there is none.
	 */
	@Override
	public int getType()
	{
		return ( this.value == null ? -99 : this.value.getType() );
	}

	/**
	 * Checks if the value is null.
	 * @return true if null.
	 */
	@Override
	public boolean isNullValue()
	{
		return ( this.value == null || this.value.isNullValue() );
	}

	/**
	 * Default fields have no default value.
	 * @return null
	 */
	@Override
	public FieldValue getDefaultValue()
	{
		return null;
	}

	/**
	 * DisplayName of the Column.
	 *
	 * @return the column name.
	 */
	@Override
	public String getDisplayName()
	{
		return getName();
	}

	/**
	 * @return the source term.
	 */
	@Override
	public Term getSource()
	{
		return source;
	}

	/**
	 * @return An array holding only this element.
	 */
	@Override
	public QueryElement[] getParts()
	{
		return new QueryElement[]
		{
			this
		};
	}

	/**
	 * Creates the ColumnSpec needed for the result set metadata.
	 * Throws if the field has no metadata.
	 *
	 * @param ordinal The column ordinal.
	 * @param scale The scale.
	 * @return ColumnSpec The record.
	 */
	@Override
	public ColumnSpec buildRecord( int ordinal, int scale )
	{
		if ( this.columnMeta == null )
		{
			// A qualified table prefixes its own name and an unqualified one prefixes its schema.
			// For example, schema "JIRA" with column "Summary" gives "JIRA.Summary". With no
			// table, only the column name is shown.
			String tabName = ( this.table == null ? this.name : ( this.table.isQualified() ? this.table.getName() : this.table.getSchema() ) + "." + this.name );

			throw new RuntimeException( "Object with name " + tabName + " is not existing " );
		}

		// The ordinal argument replaces the stored index. Everything else comes from the stored
		// metadata.
		return ColumnSpec.create( ordinal, this.columnMeta.getSchema(), this.columnMeta.getTable(), this.columnMeta.getName(), this.columnMeta.getLabel(), this.columnMeta );
	}

	/**
	 * Determines status of the query field.
	 * @return True if resolved.
	 */
	@Override
	public boolean isResolved()
	{
		return resolved;
	}

	/**
	 * Sets the status of the query field.
	 * @param resolved Value to set.
	 */
	@Override
	public void setResolved( boolean resolved )
	{
		this.resolved = resolved;
	}

	/**
	 * @return False
	 */
	@Override
	public boolean isDynamic()
	{
		return false;
	}

	/**
	 * @return The position.
	 */
	@Override
	public int getPosition()
	{
		return position;
	}

	protected void setPosition( int position )
	{
		this.position = position;
	}

	/**
	 * @return The context.
	 */
	@Override
	public NodeList getContext()
	{
		return context;
	}
}
