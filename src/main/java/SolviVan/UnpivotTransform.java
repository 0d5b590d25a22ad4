/*
 * Unpivot query node. The first two terms of the clause name the output columns, and each later
 * term names a source value column. buildUnpivotColumns checks that all source children share one
 * type and describes two columns: the first copies that type and the second is a VARCHAR sized to
 * the longest value-column name. Rows come from a ListCursor over the value column names and the
 * source rows.
 */
package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class UnpivotTransform extends QueryTransform {
	private List<String> valueColumns;
	/**
	 * Holds exactly two names once loaded, read by index 0 and 1; a clause with fewer than two
	 * terms leaves it short, and those reads then fail.
	 */
	private List<String> unpivotColumns;
	/**
	 * Length of the longest value-column name. With terms (val, col, Q1, Qtr2) it is 4.
	 */
	private int maxValueLength = 0;

	public UnpivotTransform(ColumnClause clause, QueryNode source) {
		super(clause.getAlias(), source);
		loadColumns(clause);
	}

	private void loadColumns(ColumnClause clause) {
		valueColumns = new ArrayList<>();
		unpivotColumns = new ArrayList<>();
		for (Term term : clause.getTerms()) {
			// The first two terms name the unpivot columns, the rest are values.
			if (unpivotColumns.size() < 2) {
				unpivotColumns.add(((Clause)term).getText());
				continue;
			}
			String column = ((Clause)term).getText();
			//We need max length to build virtual columns.
			if (column.length() > maxValueLength) {
				maxValueLength = column.length();
			}
			valueColumns.add(column);
		}
	}

	@Override
	public void skipUnpivotColumn(ColumnNode column, ColumnNode source) {
				if ( source != null &&
		(Strings.namesEqual(source.getName(), unpivotColumns.get(0)) ||
		Strings.namesEqual(source.getName(), unpivotColumns.get(1))))
					return;
			super.skipUnpivotColumn(column, source);
	}

	@Override
	protected void setupSource(Executor executor) throws Exception {
		// Nothing to prepare.
	}

	@Override
	protected ColumnInfo[] buildUnpivotColumns() throws Exception {
		QueryNode[] sources = getSources();
		if (sources == null || sources.length == 0)
			throw Errors.wrap( new SqlError(
				393217, "Unpivot columns should be specified."));

		// The first child of the first source fixes the expected type; every later child, across
		// all sources, must match it.
		int previousTypeId = Integer.MAX_VALUE;
		ColumnInfo[] result = null;
		for (QueryNode source : sources) {
			int offset = 0;
			for (QueryNode column : source.getChildren()) {
				ColumnInfo source_meta =
					column.getColumnInfo(column.getDefinition(), offset);
				if ( result == null ) {
					previousTypeId = source_meta.getType();
					result = new ColumnInfo[2];
					// The first output column takes its type, size and flags from that first
					// child, under the first unpivot name.
					result[0] = new ColumnInfo(getOwner(),
						source_meta.getCatalog(), source_meta.getSchema(), getName(), getName(), unpivotColumns.get(0), unpivotColumns.get(0),
						source_meta.getType(), source_meta.getSubType(), source_meta.getLength(),
						source_meta.getPrecision(), source_meta.getScale(),
						source_meta.isAutoIncrement(), source_meta.isCaseSensitive(), source_meta.isCurrency(),
						source_meta.isNullable(), source_meta.isSearchable(), source_meta.isSigned(),
						source_meta.isReadOnly(),	null, null, null);
					// The second output column holds value-column names: a nullable, searchable
					// VARCHAR sized to maxValueLength.
					result[1] = new ColumnInfo(getOwner(),
						"", "", getName(), getName(), unpivotColumns.get(1), unpivotColumns.get(1),
						Types.VARCHAR, 0, maxValueLength, 0, 0,
						false, false, false,	true,
						true, false, false, null, null, null);
					}
				else if (source_meta.getType() != previousTypeId)
					throw Errors.wrap( new SqlError(
						393217, "Incomparable type of unpivot columns."));

				// The offset restarts at 0 for each source, so it is a child's position within its
				// own source.
				++offset;
			}
		}
		return result;
	}

	@Override
	protected RowSet createRowSet(Entry entry) throws Exception {
		return new ListCursor(valueColumns, getSourceRows(entry), getContext());
	}

	@Override
	protected Row rowAt(RowSet rs, int index) throws Exception {
		return (Row)rs.get(index);
	}
}
