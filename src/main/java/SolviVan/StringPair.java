/*
 * Value object holding two strings, each stored in and read back from its own ByteBuffer created
 * with the object.
 */
package SolviVan;

class StringPair extends ValueObject
{
	private ByteBuffer firstValue = new ByteBuffer();

	private ByteBuffer secondValue = new ByteBuffer();

	public StringPair()
	{
	}

	public String getFirst()
	{
		return firstValue.getString();
	}

	public void setFirst(String first)
	{
		firstValue.setString(first);
	}

	public String getSecond()
	{
		return secondValue.getString();
	}

	public void setSecond(String second)
	{
		secondValue.setString(second);
	}
}
