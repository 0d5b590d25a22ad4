package SolviVan;

/**
 * EXEC CreateSchema. The provider's code shows only this procedure's name: no inputs, no result
 * and no place where a written schema would be read back (table descriptors are read from the
 * class path, see Descriptors), so the operation is not supported and fails with error 393220.
 */
public class CreateSchemaOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws DriverException {
		throw ErrorBuilder.create(393220, ErrorType.SQL, "The '{0}' operation is not supported.", "CreateSchema");
	}
}
