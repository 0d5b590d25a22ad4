/*
 * JQL operand that holds one keyword; the constructor rejects UNKNOWN with coded error 393217,
 * isSameAs treats two keyword operands as the same when their keywords are equal, and appendTo
 * writes the keyword's display string.
 */
package SolviVan;

public class JqlKeywordOperand extends JqlOperand
{
	private final JqlKeyword keyword;

	public JqlKeywordOperand(JqlKeyword keyword)
		throws DriverException
	{
		if (keyword == JqlKeyword.UNKNOWN)
		{
			throw CodedErrorFactory.format(393217, "A JQL operand keyword must be EMPTY or NULL.",
				new Object[0]);
		}
		this.keyword = keyword;
	}

	public static JqlKeywordOperand ofEmpty()
		throws DriverException
	{
		return new JqlKeywordOperand(JqlKeyword.EMPTY);
	}

	public static JqlKeywordOperand ofNull()
		throws DriverException
	{
		return new JqlKeywordOperand(JqlKeyword.NULL);
	}

	public JqlKeyword getKeyword()
	{
		return keyword;
	}

	/**
	 * Any operand that is not a JqlKeywordOperand, including null, is never the same.
	 */
	@Override
	public boolean isSameAs(JqlOperand anOperand)
	{
		if (!(anOperand instanceof JqlKeywordOperand))
		{
			return false;
		}
		JqlKeywordOperand other = (JqlKeywordOperand)anOperand;
		return (keyword == other.getKeyword());
	}

	@Override
	public void appendTo(StringBuilder jql)
	{
		jql.append(NullStateFormatter.toDisplayString(keyword));
	}
}
