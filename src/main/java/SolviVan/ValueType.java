package SolviVan;

/**
 * DataType under the name some of the provider's classes use: the constants here are the DataType
 * constants, so a ValueType value is a DataType.
 */
public interface ValueType {
    DataType NULL = DataType.NULL;
    DataType STRING = DataType.STRING;
    DataType NUMBER = DataType.NUMBER;
    DataType BOOLEAN = DataType.BOOLEAN;
    DataType DATETIME = DataType.DATETIME;
}
