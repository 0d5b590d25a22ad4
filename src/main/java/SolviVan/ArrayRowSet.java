package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Row set built from an array of rows.
 *
 * <p>Each row is either an array term holding the values of the row or a single term. The column names
 * may be optionally specified; otherwise they are named Column0, Column1 and so on.</p>
 */
public class ArrayRowSet implements RowSet
{
    /**
     * Columns are defined by the first row only; later rows are converted using the first row's
     * column types.
     */
    private List<Object[]> rows;
    private final TermList<Term> terms;
    private int cursor;
    private ColumnInfo[] columns;
    private final SortKeyList sortKeys;

    /**
     * Creates a row set.
     *
     * <p>If {@code names} is {@code null}, an empty column name list is used.</p>
     *
     * @param names     The column names; may be null.
     * @param rows      The rows to create.
     */
    private ArrayRowSet(TermList<Term> names, TermList<Term> rows)
    {
        this.sortKeys = new SortKeyList();
        // -1 places the cursor before the first row, so next() must be called before getValue.
        this.cursor = -1;
        this.terms = (names != null)
            ? names
            : new TermList<Term>();

        // Must run after terms is set, because the column names are read from it.
        this.buildRows(rows);
    }

    private void buildRows(TermList<Term> rows)
    {
        int rowCount = rows.size();
            
        this.rows = new ArrayList<Object[]>(rowCount);

        for (int i = 0; i < rowCount; i++)
        {
            Term term = rows.get(i);
            Object[] values = null;

            if (term instanceof ArrayTerm)
            {
                ArrayTerm array = (ArrayTerm) term;
                Term[] elements = array.getElements();

                values = new Object[elements.length];

                // The first row's element count fixes the column count. Later array rows must not
                // have more elements than the first.
                if (i == 0)
                {
                    this.columns = new ColumnInfo[elements.length];
                }

                for (int j = 0; j < elements.length; j++)
                {
                    if (i == 0)
                    {
                        int type = elements[j].getValue().getType();
                        // Names come from names by position and fall back to ColumnN. Example:
                        // names [a] with three elements gives a, Column1 and Column2. Each name
                        // term must be a NamedTerm.
                        String name = "Column" + j;

                        if (j < this.terms.size())
                        {
                            name = ((NamedTerm) this.terms.get(j)).getName(); 
                        }

                        this.columns[j] = ColumnFactory.create(j, null, null, name, name, new ColumnInfo(name, type, j));
                    }

                    Object value = elements[j].getValue().getObject();

                    try
                    {
                        // A value that fails to convert stays null in the row, and the error is
                        // discarded.
                        values[j] = this.sortKeys.convert(value, this.columns[j].getType(), this.columns[j].getPrecision(), "");
                    }
                    catch (Exception e)
                    {}
                }
            }
            else
            { if (term != null) {
                if (i == 0)
                {
                    String name = "Column0";

                    if (this.terms.size() > 0)
                    {
                        name = ((NamedTerm) this.terms.get(0)).getName();
                    }

                    this.columns = new ColumnInfo[]{ ColumnFactory.create(0, null, null, name, name, new ColumnInfo(name,
                            term.getValue().getType(), 0)) };
                }

                values = new Object[1];

                Object value = term.getValue().getObject();

                try
                {
                    values[0] = this.sortKeys.convert(value, this.columns[0].getType(), columns[0].getPrecision(), "");
                }
                catch (Exception e)
                {}
            }
            }

            this.rows.add(values);
        }
    }

    /**
     * Creates a new row set.
     *     
     * @param input The column names and rows of the row set.
     * 
     * @return A new row set.
     */
    public static RowSet create(RowSetDefinition input)
    {
        return new ArrayRowSet(input.getNames(), input.getRows());
    }

    /**
     * Indicates whether this row set is bound to a result set.
     *
     * @return Always {@code false}.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public boolean isBound() throws Exception
    {
        return false;
    }

    /**
     * Moves to the next row in the row set, if any.
     *
     * @return {@code true} if the cursor is on a row, {@code false} if it is after the last row.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public boolean next() throws Exception
    {
        this.cursor += 1;

        // Keeps returning false once past the last row, and the cursor keeps increasing.
        return (this.cursor < this.rows.size());
    }

    /**
     * Moves the row set to the specified absolute row.
     *
     * <p>Only moving before the first row (-1) is supported.</p>
     *
     * @param row          The absolute row position to move to.
     *
     * @return {@code true} if the position was -1, {@code false} otherwise.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public boolean absolute(int row) throws Exception
    {
        // Only a rewind to before the first row is supported; the cursor is left unchanged for any
        // other position.
        if (row == -1)
        {
            this.cursor = -1;

            return true;
        }

        return false;
    }

    /**
     * Closes the row set; nothing needs to be released.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public void close() throws Exception
    { }

    /**
     * Returns the metadata of this row set.
     *
     * @return The metadata of this row set.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public ColumnInfo[] getColumns() throws Exception
    {
        return this.columns;
    }

    /**
     * Returns the data of the current row at the given index.
     *
     * @param index The column index to return, with 0 referring to the first column.
     *
     * @return The data of the current row at the given index, {@code null} if the index is out of range.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public Object getValue(int index) throws Exception
    {
        // Only the column index is range-checked.
        return (index < 0) || (index >= this.getColumnCount())
            ? null
            : this.rows.get(this.cursor)[index];
    }

    /**
     * Returns the data of the current row at the index given by the first parameter.
     *
     * @param row    The column index to return, with 0 referring to the first column.
     * @param column Not used.
     *
     * @return The data of the current row at the given index, {@code null} if the index is out of range.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public Object getValue(int row, int column) throws Exception
    {
        return (row < 0) || (row >= this.getColumnCount())
            ? null
            : this.rows.get(this.cursor)[row];
    }

    /**
     * Returns the number of columns.
     *
     * @return The number of columns.
     */
    @Override
    public int getColumnCount()
    {
        return (this.columns != null) ? this.columns.length : 0;
    }

    /**
     * Returns the number of records in the row set.
     *
     * @return Always -1.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public int getRowCount() throws Exception
    {
        return -1;
    }

    /**
     * The handler is ignored.
     */
    @Override
    public void setHandler(RowSetHandler handler) {}
}
