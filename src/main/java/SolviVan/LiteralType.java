package SolviVan;

/**
 * DataType under the name the literal nodes' callers use: the constants here are the DataType
 * constants, so a LiteralType value is a DataType.
 */
public interface LiteralType {
    DataType NULL = DataType.NULL;
    DataType STRING = DataType.STRING;
    DataType NUMBER = DataType.NUMBER;
    DataType BOOLEAN = DataType.BOOLEAN;
    DataType DATETIME = DataType.DATETIME;
}
