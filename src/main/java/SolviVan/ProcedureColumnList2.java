/*
 * A parameter list whose entries are ProcedureColumn objects. Its typed accessors cast the result
 * of the base class's getParameter, and its overrides give the base class column names, field
 * values, ordering and error messages. compare orders entries by column name, or by procedure name
 * and then ordinal when sortMode is 2, and puts nulls first. Every name lookup here ignores case.
 */
package SolviVan;

public class ProcedureColumnList2 extends ParameterListBase{

	/**
	 * Specifies the sort mode of a column list, this affects how the sorting algorithm works.
	 * By default the columns are sorted by names.
	 */
	private int sortMode = 1;


	/**
	 * Starts with no columns.
	 */
	public ProcedureColumnList2() {
		super(new ProcedureColumn[0]);
	}


	/**
	 * Initializes a list with columns
	 */
	public ProcedureColumnList2(ProcedureColumn[] columns) {
		super(columns);
	}

	/**
	 * Each ...At accessor casts the entry to ProcedureColumn, so an entry of any other type throws
	 * ClassCastException.
	 */
	public ProcedureColumn getColumnAt(final int index) throws SqlException {
		return (ProcedureColumn)getParameter(index);
	}

	public String getCatalogNameAt(final int index) throws SqlException {
		return((ProcedureColumn)getParameter(index)).getCatalogName();
	}

	public String getSchemaNameAt(final int index) throws SqlException {
		return((ProcedureColumn)getParameter(index)).getSchemaName();
	}

	public String getProcedureNameAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getProcedureName();
	}

	public String getTableNameAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getTableName();
	}

	public String getColumnNameAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getColumnName();
	}

	public int getDataTypeAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getDataType();
	}

	public int getPrecisionAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getPrecision();
	}

	public boolean isNullableAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).isNullable();
	}

	public int getScaleAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getScale();
	}

	public int getOrdinalAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getOrdinal();
	}

	public int getRadixAt(final int index) throws SqlException {
		return ((ProcedureColumn)getParameter(index)).getRadix();
	}

	@Override
	public String getColumnValue(final int index, final String name) throws SqlException {
		return((ProcedureColumn)getParameter(index)).getString(name);
	}

	@Override
	public String getColumnValueByName(final String columnName, final String valueName) throws SqlException {
		// Finds the column through findParameter and then reads the named value from it.
		return((ProcedureColumn)findParameter(columnName)).getString(valueName);
	}


	/**
	 * A null sorts before any column, and two nulls compare equal. In mode 2, a tie on procedure
	 * name falls back to the difference of the ordinals: ordinals 3 and 1 give 2, so the first
	 * column sorts after the second. Any other mode compares column names only.
	 */
	public int compareColumns(final ProcedureColumn c1, final ProcedureColumn c2) {
		if(c1 != null) {
			if(c2 != null) {
				if(sortMode == 2) {
					//sort by procedure name and ordinal
					int r = compareStrings(c1.getProcedureName(), c2.getProcedureName());
					if(r == 0) {
						r = c1.getOrdinal() - c2.getOrdinal();
					}
					return r;
				}
				else {
					//sort by column name
					return compareStrings(c1.getColumnName(), c2.getColumnName());
				}
			}
			//we got null objects
			else {
				return 1;
			}
		}
		else {
			return c2 != null ? -1 : 0;
		}
	}

	/**
	 * Recognises five field names ignoring case; any other name, such as TableName, falls back to
	 * the procedure name. Direction is turned into text by string concatenation.
	 */
	protected String readNamedField(final ProcedureColumn obj, final String name) {
		if(PlatformUtil.equalsIgnoreCase("CatalogName", name)) {
			return obj.getCatalogName();
		}
		else if(PlatformUtil.equalsIgnoreCase("SchemaName", name)) {
			return obj.getSchemaName();
		}
		else if(PlatformUtil.equalsIgnoreCase("ProcedureName", name)) {
			return obj.getProcedureName();
		}
		else if(PlatformUtil.equalsIgnoreCase("ColumnName", name)) {
			return obj.getColumnName();
		}
		else if(PlatformUtil.equalsIgnoreCase("Direction", name)) {
			return obj.getDirection()+"";
		}
		//report procedure name as default
		else {
			return obj.getProcedureName();
		}
	}


	public int indexOfColumn(final String cname) {
		// A null procedure name makes findColumnIndex match the column name in any procedure.
		return findColumnIndex((String)null, cname);
	}

	/**
	 * Returns the index of the first column whose name equals colname ignoring case and, when
	 * procname is not empty, whose procedure name also matches. A null colname never matches. Any
	 * exception during the scan ends it and gives -1, the same result as not found.
	 */
	public int findColumnIndex(final String procname, final String colname) {
		try {
			for(int i = 0; i < getCount(); i++) {
				final ProcedureColumn col = (ProcedureColumn)getParameter(i);
				if((PlatformUtil.isNullOrEmpty(procname) || procname.equalsIgnoreCase(col.getProcedureName())) &&
						colname != null && colname.equalsIgnoreCase(col.getColumnName())) {
					return i;
				}
			}
		}
		catch(Exception ex) {
			//ignore the column
		}
		return -1;
	}

	/**
	 * Gets array of columns stored in the list
	 */
	public ProcedureColumn[] getColumns() {
		// Builds a new array from the base class's parameters on every call.
		return parameters.toArray(new ProcedureColumn[parameters.size()]);
	}

	/**
	 * Sets sorting mode of the list.
	 */
	public void setSortMode(final int sortMode) {
		// Only 2 changes the behaviour of compareColumns; any other value sorts by column name.
		this.sortMode = sortMode;
	}

	protected String getColumnName(final ProcedureColumn column) {
		return column.getColumnName();
	}

	@Override
	protected void throwInvalidIndex(final int index) throws SqlException {
		// With at least one column, the message names the procedure of column 0 as the procedure
		// of the whole list.
		if (getCount() > 0) {
			throw ErrorFactory.create(ErrorType.CORE, "Invalid parameter index [{0}] for procedure '{1}'.", 
					Integer.valueOf(index), getProcedureNameAt(0));
		}
		else {
			throw ErrorFactory.create(ErrorType.CORE, "Invalid parameter index [{0}].", Integer.valueOf(index));
		}
	}

	@Override
	protected void throwInvalidName(final String name) throws SqlException {
		// Uses the same rule as throwInvalidIndex: the procedure of column 0 is named only when
		// the list is not empty.
		if (getCount() > 0) {
			throw ErrorFactory.create(ErrorType.CORE, "Invalid parameter name '{0}' for procedure '{1}'", name, getProcedureNameAt(0));
		}
		else {
			throw ErrorFactory.create(ErrorType.CORE, "Invalid parameter name '{0}'.", name);
		}
	}

	@Override
	protected String readColumnValue(final Object column, final String name) {
		return readNamedField((ProcedureColumn)column, name);
	}

	@Override
	protected String getColumnNameOf(final Object column) {
		return getColumnName((ProcedureColumn)column);
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareColumns((ProcedureColumn)o1, (ProcedureColumn)o2);
	}
}
