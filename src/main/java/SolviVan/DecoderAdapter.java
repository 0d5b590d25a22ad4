/*
 * Declares a package-private DecoderBase subclass that adds no members.
 */
package SolviVan;

class DecoderAdapter extends DecoderBase {}
