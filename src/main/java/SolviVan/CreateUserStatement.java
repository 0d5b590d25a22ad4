/*
 * Parses a CREATE USER statement from tokens starting at USER: an optional IF NOT EXISTS, a user
 * name with optional host, then IDENTIFIED BY and the password token. clone copies every parsed
 * field into a fresh instance.
 */
package SolviVan;

final class CreateUserStatement extends SqlStatement
{
	private String userName;
	private String password;
	private boolean ifNotExists = false;
	private String host;

	public CreateUserStatement(Tokenizer tokenizer) throws Exception
	{
		super(null);
		tokenizer.expect("USER");
		Token peek = tokenizer.peek();
		if (peek.isKeyword("IF"))
		{
			tokenizer.next();
			tokenizer.expect("NOT");
			tokenizer.expect("EXISTS");
			// Peek again after EXISTS so the check below sees the token that follows it.
			peek = tokenizer.peek();
			ifNotExists = true;
		}
		// An unknown token where the user name should be ends parsing with an error giving its
		// text and the tokenizer position.
		if (!peek.isUnknown())
		{
			UserNameParser parser = new UserNameParser(tokenizer);
			parser.parse();
			userName = parser.getUser();
			host = parser.getHost();
			tokenizer.expect("IDENTIFIED");
			tokenizer.expect("BY");
			// The password is the raw text of whatever token follows BY.
			password = tokenizer.next().text;
		}
		else
		{
			throw tokenizer.createError(Messages.format("Unknown token {0} encountered during parsing at position {1}", peek.text, Integer.valueOf(tokenizer.getPosition())));
		}
	}

	/**
	 * Bare constructor for clone, which fills the fields directly.
	 */
	public CreateUserStatement()
	{
		super(null);
	}

	public String getUserName()
	{
		return userName;
	}

	public boolean isIfNotExists()
	{
		return ifNotExists;
	}

	@Override
	public void execute(ConnectionSession connection) throws Exception
	{
	}

	@Override
	public Object clone()
	{
		final CreateUserStatement cu = new CreateUserStatement();
		cu.userName = userName;
		cu.password = password;
		cu.ifNotExists = ifNotExists;
		cu.host = host;
		return cu;
	}

}
