package SolviVan;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The connection's log: a message is written (to java.util.logging, logger "SolviVan.<category>")
 * when its level is at most the connection's Verbosity. Levels run from 1 (errors and the main
 * steps) to 5 (everything).
 */
public class ConnectionLog {
  private final int verbosity;

  public ConnectionLog(int verbosity) {
    this.verbosity = verbosity;
  }

  public int getLevel() {
    return verbosity;
  }

  public void log(int level, String category, String message) {
    if (level > verbosity) {
      return;
    }
    Logger logger = Logger.getLogger("SolviVan." + (category == null ? "General" : category));
    logger.log(level <= 1 ? Level.INFO : level == 2 ? Level.FINE : level == 3 ? Level.FINER : Level.FINEST, message);
  }

  /** A warning for the user (log under the name the provider's classes use for their message handler). */
  public void report(int level, String category, String message) {
    log(level, category, message);
  }
}
