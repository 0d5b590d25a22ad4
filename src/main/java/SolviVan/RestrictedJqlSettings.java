/*
 * Configures the inherited decoder to expect tag 161 when constructed.
 */
package SolviVan;

class RestrictedJqlSettings extends AsnDecoder {
    public RestrictedJqlSettings() {
        this.expectedTag = 161;
    }
}
