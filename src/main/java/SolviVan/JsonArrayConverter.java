/*
 * Converts between a column's list values and one-level JSON array text. formatArray writes each
 * element through the date formatter and then through a writer chosen by the column's data type.
 * parseArray feeds the text to a streaming parser that has no DOM. Its ArrayListener gathers each
 * scalar element as a string, and the listener's depth and node names reject nested or keyed
 * content. Each string then goes through the custom converter or the string converter. initialize
 * creates the parser, so it must run before parseArray.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

// JSON converter for array values: formats lists as JSON arrays and parses
// JSON arrays back into lists of converted values.
class JsonArrayConverter extends AbstractConverter
{
    protected JsonArrayConverter(ColumnInfo column, ConverterSettings settings, Cursor cursor, Formats formats)
    {
        super(column, settings, cursor, formats);
        
		 // Every element in formatArray passes through dateFormatter.format, so these patterns
		 // decide how date and time elements are written.
		 dateFormatter.setFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		 dateFormatter.setDateFormat("yyyy-MM-dd");
		 dateFormatter.setTimeFormat("HH:mm:ss");
    }    
    
    @Override
    public void initialize() throws Exception
    {
        // The parser is created once here and reused by each parseArray call. No DOM is built
        // because ArrayListener collects values from the parse events.
        parser = new StreamingJsonParser();
        parser.setBuildDom(false);
        parser.config("CacheContent=false");
        parser.config("FireEventsOnBrackets=false");
        parser.config("StringProcessingOptions=3");    
    }

    // only works for 1-dimention arrays
    @Override
    public String formatArray(List<Object> array) throws Exception
    {      
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        int type = getColumnInfo().getDataType();
        
        for(int i = 0; i < array.size(); i++)
        {
            Object o = array.get(i);
            // Commas go before every element except the first, so an empty list gives "[]".
            if(i > 0)
                builder.append(',');

            // Null elements become the JSON null literal whatever the column type.
            if (o == null)
            {
                builder.append("null");
            }
            else if(type == 16)
            {
            	builder.append(CoreUtils.formatValue(dateFormatter.format(o), 16, "word"));
            }
            else if(type == 2 || type == 3 || type == 8 || type == -6 || 
                    type == 5 || type == 4 || type == -5 || type == 6)
            {
                Checks.appendJson(dateFormatter.format(o), false, builder);
            }    
            else 
            {
                Checks.appendJson(dateFormatter.format(o), true, builder);
            }
        }
        builder.append(']');
        return builder.toString();
    }

    // only works for 1-dimention arrays
    @Override
    public List<Object> parseArray(String data) throws Exception
    {
        try
        {
            ArrayListener listener = new ArrayListener(parser);
            // The shared parser is reset and given a fresh listener on each call, so elements and
            // errors from an earlier parse are not carried into this one.
            parser.reset();

            parser.setListener(listener);
            parser.input(data);

            parser.end();

            // onError only records the message, so a parse error surfaces here after end() and is
            // then rethrown.
            Exception ex = listener.getError();
            if(ex != null)
                throw ex;

            // Depth above 2, or any named node other than "json", means the array holds nested or
            // object values, and the call fails.
            if(listener.getMaxDepth() > 2 || listener.isComplex())
            	throw ErrorFactory.create(ErrorType.CORE, "Complex JSON structures are not supported.");
            
            return toObjectList(listener.getElements());
        }
        catch (Exception e)
        {
            // Every failure here is rewrapped with the same "Build array elements failed" message
            // and keeps its cause. That includes listener errors, the complexity check and
            // conversion errors.
            throw ErrorFactory.wrap(ErrorType.CORE, e, "Build array elements failed", new Object[0]);
        }
    }

    private List<Object> toObjectList(List<String> elements) throws Exception
    {
    	List<Object> array = new ArrayList<Object>(elements.size());
    	
    	for(int i = 0; i < elements.size(); i++)
		{
			String element = elements.get(i);
			array.add(convertValue(element));
		}
		
		return array;
    }
    
    private Object convertValue(String valueText) throws Exception
    {
    	// A null element, stored for a JSON null, stays null and skips conversion.
    	if(valueText == null) 
    		return null;
    	
    	// The custom converter is used only when it accepts this column and its data type.
    	// Otherwise the string converter parses the text with the column's format.
    	if(customConverter != null && customConverter.canConvert(column, column.getDataType()))
    		return customConverter.convert(valueText, column, column.getDataType());
    	else
    		return stringConverter.convert(valueText, column.getDataType(), column.getFormat());
    }
    
	class ArrayListener implements ParserListener
	{
		public ArrayListener(JsonParser _parser)
		{
			parser = _parser;
			elements = new ArrayList<String>();        
			buffer = new StringBuilder(100);
			
			maxDepth = 0;
			depth = 0;
			hasComplexValue = false;
		}
		
		@Override
		public void onBegin() { }

		@Override
		public void onEnd() { }
		
		@Override
		public void enterNode(String name)
		{
			// The root node counts as simple when its name is empty or "json", compared without
			// case. Any other name marks keyed content.
			if(!Checks.equalsIgnoreCase("json", name) && !Checks.isNullOrEmpty(name))            	
				hasComplexValue = true;

			depth++;
			if(maxDepth < depth)
				maxDepth = depth;            
		}

		@Override
		public void exitNode(String name)
		{
			// Only a node that received text through appendValue yields an element, so one element
			// is added per scalar value. When the parser reports value type 5, null is stored
			// instead of the text.
			if(currentBuilder != null)
			{
				if(parser.getValueType() == 5)
				{
					elements.add( null );
				}
				else
				{
					elements.add( currentBuilder.toString() );	            	
	            }
	
	            // currentBuilder always points at the single reused buffer. Clearing it and
	            // nulling the reference lets the next value start empty.
	            currentBuilder.setLength(0);
	            currentBuilder = null;
	        }

			depth--;
		}

		@Override
		public void appendValue(String value)
		{
			// A value may arrive in several pieces. They are joined in the shared buffer until
			// exitNode.
			if(currentBuilder == null)
				currentBuilder = buffer;

			currentBuilder.append(value);
		}

		@Override
		public void onError(int code, String message)
		{
			// Only the most recent error is kept.
			error = new Exception(message);
		}

		@Override
		public void onKey(String name) {}

		@Override
		public void onNull(String type) {}

		public Exception getError()
		{
			return error;
		}
		
		public List<String> getElements()
		{
			return elements;
		}
		
		public int getMaxDepth()
		{
			return maxDepth;
		}
		
		public boolean isComplex()
		{
			return hasComplexValue;
		}
		
		private final JsonParser parser;
        private final List<String> elements;
		private final StringBuilder buffer;
		private StringBuilder currentBuilder;
        private Exception error;
		private int depth;
		private int maxDepth;
		private boolean hasComplexValue;
	}
	
	private JsonParser parser;
}
