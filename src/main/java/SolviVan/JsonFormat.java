package SolviVan;

/**
 * The value types of JsonBuilder (see JsonType) under the name some of the provider's classes use.
 */
public class JsonFormat extends JsonValueType {
    protected JsonFormat() {
    }
}
