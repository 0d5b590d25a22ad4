/*
 * Holds four mutable boolean flags: enabled and visible start true, readOnly and hidden start
 * false.
 */
package EvdaRen;

class ConversionFlags {
    public boolean enabled = true;
    public boolean visible = true;
    public boolean readOnly = false;
    public boolean hidden = false;
}
