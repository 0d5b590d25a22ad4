package SolviVan;

import java.util.regex.Matcher;

/**
 * Iterates over the matches of a regular expression in an input, similar in use to Java's
 * StringTokenizer except that tokens are defined by the pattern of the given Matcher.
 */
class RegexTokenizer {

  /** The Matcher class contains functionality to perform regex matching on a character sequence. **/
  private Matcher matcher = null;

  /** The position of the current token.**/
  private int start = 0;

  /** The position of the previous token.**/
  private int previousEnd = 0;

  /** The position of the next token.**/
  private int end = 0;

  /** Whether a token was found from the last find method call .**/
  private boolean found = false;

  private String input = "";

  /**
   * Constructor.
   *
   * @param input   the character sequence on which to perform a matching operation.
   * @param matcher a Matcher object containing functionality to tell the tokenizer what 
   *                tokens are.
   */
  public RegexTokenizer(String input, Matcher matcher) {
    this.input = input;
    this.matcher = matcher;
    // reset runs the first find, so a new tokenizer already holds the first match.
    reset();
  }

  /**
   * @return whether a token was found from the last find operation.
   */
  public boolean isFound() {
    // Only reset sets found, so this reports the first find after reset, not later calls.
    return found;
  }

  /**
   * Attempts to find the next subsequence of the input sequence that matches the pattern.
   *
   * @return whether or not a subsequence was found that matches the pattern.
   */
  public boolean find() {
    boolean tokenFound = false;

    if (matcher != null) {
      // ascertain if a successive subsequence matches the current Pattern.
      tokenFound = matcher.find();

      // After a failed find, start, end and previousEnd keep the last match's values.
      if (tokenFound) {
        // The unmatched text between two matches runs from previousEnd to start.
        previousEnd = end;

        // Record the bounds of the match.
        start = matcher.start();
        end = matcher.end();
      }
    }

    return tokenFound;
  }

  /**
   * Returns the parenthesized, or captured, group of the last successfully matched group.
   *
   * @param group capturing group.
   * @return captured group.
   */
  public String group(int group) {
    // Reflects the matcher's last match. Matcher throws IllegalStateException when no match has
    // succeeded.
    return matcher.group(group);
  }

  /**
   * Resets this matcher.
   */
  public void reset() {
    if (matcher != null) {
      matcher.reset();
    }

    start = 0;
    end = 0;
    previousEnd = 0;

    // 1st execution of find
    found = find();
  }

}
