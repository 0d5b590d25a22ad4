/*
 * Keeps the DataSource passed to its constructor in a private field.
 */
package SolviVan;

import javax.sql.DataSource;

public class SourceHolder
{
    private DataSource source = null;

    public SourceHolder(DataSource source)
    {
        this.source = source;
    }
}
