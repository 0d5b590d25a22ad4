/*
 * Prints usage text to standard output: an optional command-line line, then one row per option
 * sorted by key without regard to case, then an optional footer. renderOptions makes two passes
 * over the options. The first builds each option's left column and finds the widest one. The
 * second pads every row to that width, appends the description and hands the row to appendWrapped.
 * appendWrapped breaks the text at whitespace found by findWrapPos and indents continuation lines
 * under the description column. The public fields are read at each call, so changing them affects
 * later output.
 */
package EvdaRen;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class HelpFormatter
{
    /**
     * Maximum line length in characters used when wrapping.
     */
    public int width = 100;

    /**
     * Number of spaces placed before each option's left column.
     */
    public int leftPad = 1;

    /**
     * Spaces between the widest left column and the description; the same amount is added to the
     * continuation indent.
     */
    public int descPadding = 3;

    /**
     * Ends each option row and each wrapped segment; the second argument is the fallback when the
     * property lookup gives no value.
     */
    public String newLine = Utils.getSystemProperty("line.separator", "\r\n");

    public String shortPrefix = "-";

    public String longPrefix = "--";

    /**
     * Orders options by getKey, ignoring case.
     */
    private Comparator comparator = new OptionComparator();

    public void printHelp( String cmdLine, CommandOptions options )
    {
        // Passes no footer; renderHelp skips an empty footer.
        printHelpTo( width, cmdLine, options, "" );
    }

    private void printHelpTo( int width, String cmdLine, CommandOptions options, String footer )
    {
        PrintWriter writer = new PrintWriter( System.out );

        renderHelp( writer, width, cmdLine, options, leftPad, descPadding, footer );

        // The PrintWriter built here does not auto-flush, so the text is pushed out here. It is
        // not closed, because closing it would also close System.out.
        writer.flush();
    }

    private void renderHelp( PrintWriter writer, int width, String cmdLine, CommandOptions options, int leftPad, int descPadding, String footer )
    {
        if ( !Utils.isEmpty( cmdLine ) )
            printText( writer, width, cmdLine );

        renderOptions( writer, width, options, leftPad, descPadding );

        if ( !Utils.isEmpty( footer ) )
            printText( writer, width, footer );
    }

    private void renderOptions( PrintWriter writer, int width, CommandOptions options, int leftPad, int descPadding )
    {
        StringBuffer sbo = new StringBuffer();
        String lpad = createPadding( leftPad );
        String dpad = createPadding( descPadding );
        int max = 0;
        int index = 0;
        Vector lines = new Vector();
        Vector optlist = options.getOptionList();

        // Sorts the Vector returned by getOptionList in place, and both loops below walk it in
        // that order.
        Collections.sort( optlist, comparator );

        for ( Iterator i = optlist.iterator(); i.hasNext(); )
        {
            CommandOption option = ( CommandOption ) i.next();
            StringBuffer optBuf = new StringBuffer( 8 );
            // An option with no short name gets three extra spaces, the width of "-x,", so its
            // long name lines up with the long names of options that have both.
            if ( option.getShortName() == null )
                optBuf.append( lpad ).append( "   " + longPrefix ).append( option.getLongName() );
            else
            {
                // Example with leftPad 1: short name v and long name verbose give " -v,--verbose",
                // 13 characters.
                optBuf.append( lpad ).append( shortPrefix ).append( option.getShortName() );
                if ( option.hasLongName() )
                    optBuf.append( ',' ).append( longPrefix ).append( option.getLongName() );
            }

            // The else pairs with the inner if, so an argument with no name adds a single space.
            if ( option.hasArg() )
                if ( option.hasArgName() )
                    optBuf.append( " <" ).append( option.getArgName() ).append( ">" );
                else
                    optBuf.append( ' ' );
 
            lines.add( optBuf );
            // After this loop, max holds the widest left column.
            max = optBuf.length() > max ? optBuf.length() : max;
        }

        for ( Iterator i = optlist.iterator(); i.hasNext(); )
        {
            CommandOption option = ( CommandOption ) i.next();
            // index advances in step with the iterator, so lines.get(index) is the text built for
            // this same option.
            StringBuffer optBuf = new StringBuffer( (( StringBuffer ) lines.get(index++)).toString() );

            if ( optBuf.length() < max )
                optBuf.append( createPadding( max - optBuf.length() ) );
            optBuf.append( dpad );

            // Column where descriptions start. Example: max 13 and descPadding 3 give 16, the
            // indent for wrapped lines.
            int nextLineTabStop = max + descPadding;

            if ( option.getDescription() != null )
                optBuf.append( option.getDescription() );

            appendWrapped( sbo, width, nextLineTabStop, optBuf.toString() );
            // Every row ends with newLine, and println adds one more after the whole block.
            sbo.append( newLine );
        }

        writer.println( sbo.toString() );
    }

    private void printText( PrintWriter writer, int width, String text )
    {
        printWrapped( writer, width, 0, text );
    }

    private void printWrapped( PrintWriter writer, int width, int nextLineTabStop, String text )
    {
        StringBuffer sb = new StringBuffer( text.length() );
        appendWrapped( sb, width, nextLineTabStop, text );
        writer.println( sb.toString() );
    }

    /**
     * The first line is cut at width with no indent. Each later line is the indent plus the
     * trimmed rest of the text, and it is re-wrapped until findWrapPos reports that the rest fits.
     */
    private StringBuffer appendWrapped( StringBuffer sb, int width, int nextLineTabStop, String text )
    {
        int pos = findWrapPos( text, width, 0 );

        if ( pos == -1 )
        {
            sb.append( rtrim( text ) );

            return sb;
        }
        sb.append( rtrim( text.substring( 0, pos ) ) ).append( newLine );

        // With an indent at or past width no text could follow it, so the indent drops to one
        // space.
        if ( nextLineTabStop >= width )
            nextLineTabStop = 1;

        String padding = createPadding( nextLineTabStop );

        for ( text = padding + text.substring( pos ).trim(); true; text = padding + text.substring( pos ).trim() )
        {
            pos = findWrapPos( text, width, 0 );

            if ( pos == -1 )
            {

                sb.append( text );

                return sb;
            }

            // When a word longer than the line follows the indent, the only break found is the
            // indent's last space. Cutting there would leave the text unchanged and repeat
            // forever, so the line is cut hard at width instead.
            if ( text.length() > width && pos == nextLineTabStop - 1 )
                pos = width;

            sb.append( rtrim( text.substring( 0, pos ) ) ).append( newLine );
        }
    }

    /**
     * Returns the index to break at, or -1 when the text from startPos fits or has no break point.
     * A newline or tab within width forces a break just after it.
     */
    private int findWrapPos( String text, int width, int startPos )
    {

        int pos = -1;

        if ( ( pos = text.indexOf( '\n', startPos ) ) != -1 && pos <= width )
            return pos + 1;
        else if ( ( pos = text.indexOf( '\t', startPos ) ) != -1 && pos <= width )
        {
            return pos + 1;
        }
        else if ( startPos + width >= text.length() )
            return -1;

        // look for the last whitespace character before startPos+width
        for ( pos = startPos + width; pos >= startPos; --pos )
        {
            char c = text.charAt( pos );
            if ( c == ' ' || c == '\n' || c == '\r' )
                break;
        }

        // Example: width 10 on "hello world again" scans back from index 10 ('d') to the space at
        // index 5, so the break is at 5.
        if ( pos > startPos )
            return pos;

        // otherwise look for the first whitespace character after startPos+width
        pos = startPos + width;
        for ( ; pos < text.length(); ++pos )
        {
            char c = text.charAt( pos );
            if ( c == ' ' || c == '\n' || c == '\r' )
                break;
        }

        // When no whitespace follows either, -1 makes the caller take the whole rest as one line.
        return pos == text.length() ? -1 : pos;
    }

    /**
     * Returns len spaces; a zero or negative len gives an empty string.
     */
    private String createPadding( int len )
    {
        StringBuffer sb = new StringBuffer( len );
        for ( int i = 0; i < len; i++ )
            sb.append( ' ' );

        return sb.toString();
    }

    private String rtrim( String s )
    {
        // null and empty strings are returned unchanged.
        if ( s == null || s.length() == 0 )
            return s;

        int pos = s.length();
        while ( pos > 0 && Character.isWhitespace( s.charAt( pos - 1 ) ) )
            --pos;

        return s.substring( 0, pos );
    }

    /**
     * The private constructor means only HelpFormatter creates it.
     */
    class OptionComparator
        implements Comparator
    {
        private OptionComparator()
        {
        }

        @Override
        public int compare( Object o1, Object o2 )
        {

            CommandOption opt1 = ( CommandOption ) o1;
            CommandOption opt2 = ( CommandOption ) o2;

            return opt1.getKey().compareToIgnoreCase( opt2.getKey() );
        }

    }
}
