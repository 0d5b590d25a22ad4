/*
 * Writes its value through a FieldWriter at a width that defaults to 12.
 */
package EvdaRen;

class FixedWidthField
  extends FieldBase
{
  public FixedWidthField()
  {
    width = 12;
  }
  
  @Override
  public void write(FieldWriter writer)
    throws WriteException
  {
    writer.writeField(value, width);
  }
}
