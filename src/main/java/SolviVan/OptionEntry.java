package SolviVan;

/**
 * One "name = 'value'" option of ALTER DATABASE.
 */
final class OptionEntry {
    final String name;
    final Object value;

    OptionEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
