/*
 * Gives ObjectPair's value and boundary pair the PairEntry type, nothing more.
 */
package EvdaRen;

public class JiraValue
  extends ObjectPair
  implements PairEntry
{
  public JiraValue(Object value, Object leftBoundary)
  {
    super(value, leftBoundary);
  }
}
