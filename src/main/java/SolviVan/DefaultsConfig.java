/*
 * Preset compression settings: calls configure(23, 4, false), then sets strategy to 3.
 */
package SolviVan;

/**
 * Preset settings.
 * 
 */
class DefaultsConfig extends CompressionSettings {

	public DefaultsConfig() {
		this.configure(23, 4, false);

		this.strategy = 3;
	}

}
