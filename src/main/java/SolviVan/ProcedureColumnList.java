/*
 * Typed list of procedure metadata entries built on MetadataEntryList. The base class's hooks for
 * filtering, column reads, naming and ordering each cast the Object entry to ProcedureEntry and
 * hand it to a typed helper, so every element must be a ProcedureEntry. The row and name accessors
 * also cast what the base class returns, and onInvalidIndex and onInvalidName throw CORE errors
 * that quote the offending index or name.
 */
package SolviVan;

public class ProcedureColumnList extends MetadataEntryList
{
	public ProcedureColumnList(ProcedureEntry[] trainingEntries)
	{
		super(trainingEntries);
	}

	public ProcedureColumnList()
	{
		super(new ProcedureEntry[0]);
	}

	public String getCatalogAt(int row) throws DriverException
	{
		return ((ProcedureEntry)getEntry(row)).getCatalog();
	}

	public String getSchemaAt(int row) throws DriverException
	{
		return ((ProcedureEntry)getEntry(row)).getSchema();
	}

	public String getProcedureNameAt(int row) throws DriverException
	{
		return ((ProcedureEntry)getEntry(row)).getName();
	}

	/**
	 * Copies the list into a new ProcedureEntry array sized to the current entry count.
	 */
	public ProcedureEntry[] toArray()
	{
		return entries.toArray(new ProcedureEntry[entries
			.size()]);
	}

	@Override
	public String getValueAt(int row, String columnName) throws DriverException
	{
		return ((ProcedureEntry)getEntry(row)).getColumn(columnName);
	}

	@Override
	public String getValueByName(String procedureName, String columnName) throws DriverException
	{
		return ((ProcedureEntry)findEntry(procedureName)).getColumn(columnName);
	}

	/**
	 * Column names are matched through Checks.namesMatch against four names; any other name, such
	 * as Remarks, falls back to the procedure name.
	 */
	protected String getColumnValue(ProcedureEntry entry, String columnName)
	{
		if (Checks.namesMatch("CatalogName", columnName))
		{
			return entry.getCatalog();
		}
		if (Checks.namesMatch("SchemaName", columnName))
		{
			return entry.getSchema();
		}
		if (Checks.namesMatch("ProcedureName", columnName))
		{
			return entry.getName();
		}
		if (Checks.namesMatch("ProcedureType", columnName))
		{
			return entry.getType();
		}
		return entry.getName();
	}

	/**
	 * Null entries sort before non-null ones; otherwise entries order by catalog, then schema,
	 * then name, each through compareNames, and the first nonzero result wins. Example: equal
	 * catalogs with schemas A and B give compareNames(A, B).
	 */
	public int compareRows(ProcedureEntry procedure1, ProcedureEntry procedure2)
	{
		if (procedure1 != null)
		{
			if (procedure2 != null)
			{
				int result = compareNames(procedure1.getCatalog(), procedure2.getCatalog());
				if (result != 0)
				{
					return result;
				}
				else
				{
					result = compareNames(procedure1.getSchema(), procedure2.getSchema());
					if (result != 0)
					{
						return result;
					}
					else
					{
						int nameResult = compareNames(procedure1.getName(), procedure2.getName());
						if (nameResult != 0)
						{
							return nameResult;
						}
						else
						{
							return 0;
						}
					}
				}
			}
			else
			{
				return 1;
			}
		}
		else if (procedure2 != null)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}

	protected String getProcedureName(ProcedureEntry procedure)
	{
		return procedure.getName();
	}

	@Override
	protected void onInvalidIndex(int row) throws DriverException
	{
		throw ErrorFactory.format(ErrorType.CORE, "Invalid procedure index [{0}].",
			new Object[]{Integer.valueOf(row)});
	}

	@Override
	protected void onInvalidName(String procedureName) throws DriverException
	{
		throw ErrorFactory.format(ErrorType.CORE, "Invalid procedure name '{0}'",
			new Object[]{procedureName});
	}

	/**
	 * Match type 1001 accepts each entry that is not hidden, whatever the catalog or schema; other
	 * types go to the base class's acceptsEntry, which is not this class's override, so there is
	 * no recursion.
	 */
	protected boolean matchesFilter(ProcedureEntry entry, int matchType, String matchCatalog,
		String matchSchemaPattern)
	{
		if (matchType == 1001)
		{
			return !entry.isHidden();
		}
		else
		{
			return super.acceptsEntry(entry, matchType, matchCatalog, matchSchemaPattern);
		}
	}

	@Override
	protected boolean acceptsEntry(Object entry, int matchType, String matchCatalog,
		String matchSchemaPattern)
	{
		return matchesFilter((ProcedureEntry)entry, matchType, matchCatalog, matchSchemaPattern);
	}

	@Override
	protected String readColumn(Object entry, String columnName)
	{
		return getColumnValue((ProcedureEntry)entry, columnName);
	}

	@Override
	protected String nameOf(Object entry)
	{
		return getProcedureName((ProcedureEntry)entry);
	}

	@Override
	public int compare(Object procedure1, Object procedure2)
	{
		return compareRows((ProcedureEntry)procedure1, (ProcedureEntry)procedure2);
	}
}
