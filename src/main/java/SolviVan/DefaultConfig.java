/*
 * Preset configuration that passes fixed arguments to the inherited configure method, then sets
 * level to 3.
 */
package SolviVan;

class DefaultConfig extends ConfigBase
{
	public DefaultConfig() {
		configure(6, 1, false);
		level = 3;
	}
}
