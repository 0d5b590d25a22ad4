package SolviVan;

/**
 * FieldJsonWriter (the JSON body of an INSERT or UPDATE) under the name the UPDATE operation uses.
 */
public class UpdateJsonWriter extends FieldJsonWriter {
}
