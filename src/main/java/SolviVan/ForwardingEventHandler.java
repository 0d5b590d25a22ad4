/*
 * Owns an XmlEngine that reports back to this handler, and relays every engine event to an
 * optional listener. The constructor builds the engine and configures it. Commands and rule
 * evaluations pass straight to the engine. Each event callback is a one-line forward that does
 * nothing while the listener is null. ServerException from the engine is rethrown as
 * EngineException on every path that calls into it.
 */
package SolviVan;

/**
 * ForwardingEventHandler forwards the events of an XmlEngine to an optional listener.
 */
public class ForwardingEventHandler implements EventHandler {
  /**
   * Created once in the constructor and never replaced, so all commands share one engine instance.
   */
  private XmlEngine engine = null;
  private EventListener listener = null;

  public ForwardingEventHandler() {
    this(null);
  }

  public ForwardingEventHandler(EventListener listener) {
    this(listener, null);
  }

  /**
   * When owner is null the handler itself is passed as the owner, so the engine always receives a
   * non-null owner.
   */
  public ForwardingEventHandler(EventListener listener, Object owner) {
    this.listener = listener;

    try {
      engine = new XmlEngine(this, (owner == null) ? this : owner);

      //
      // Ignore events while the engine is being configured
      //
      engine.ignoringEvents = true;
      // These configuration calls run while ignoringEvents is true. The flag is cleared only after
      // all of them return, so a failure here leaves it set, but construction is already aborted.
      engine.e(false);
      engine.al("");
      engine.f_("");
      engine.w(0);
      engine.x(0);
      engine.a_("");
      engine.F("");
      engine.j_("");
      engine.G(0);
      engine.i(60);
      engine.b(0L);
      engine.f("");
      engine.E("");
    } catch (ServerException e) {
      // Construction fails as a whole. No partly configured handler is returned.
      throw new EngineException(e);
    }

    //
    // Listen to events now
    //
    engine.ignoringEvents = false;
  }

  //
  // Send commands straight to the engine
  //

  public void sendCommand(String commandString) {
    try {
      // The raw string is wrapped in an EngineCommand before the engine sees it.
      engine.a(new EngineCommand(commandString));
    } catch (ServerException e) {
      throw new EngineException(e);
    }
  }

  public void sendCommandWithArgs(int ruleId, String lowLimit, String highLimit, String key) {
    try {
      // Same as sendCommand, but the command is built from a rule id and its low limit, high limit
      // and key.
      engine.a(new EngineCommand(ruleId, lowLimit, highLimit, key));
    } catch (ServerException e) {
      throw new EngineException(e);
    }
  }

  public String evaluate(String rule) {
    try {
      // Returns the engine's result unchanged.
      return engine.aU(rule);
    } catch (ServerException e) {
      throw new EngineException(e);
    }
  }

  //
  // Forward each event to the listener
  //

  @Override
  public void onTag(int state, String tag) {
    // A listener left null turns every callback in this class into a no-op.
    if (listener != null) {
      listener.a(state, tag);
    }
  }

  @Override
  public void onNamedTag(String tag, int state, String value) {
    if (listener != null) {
      listener.a(tag, state, value);
    }
  }

  @Override
  public void onAttribute(int state, String value) {
    if (listener != null) {
      listener.b(state, value);
    }
  }

  @Override
  public void onIndex(int state) {
    if (listener != null) {
      listener.a(state);
    }
  }

  @Override
  public void onText(int state, String value) {
    if (listener != null) {
      listener.c(state, value);
    }
  }

  @Override
  public void onPair(String type, String value) {
    if (listener != null) {
      listener.a(type, value);
    }
  }

  @Override
  public void onTriple(int type, String name, String value) {
    if (listener != null) {
      listener.a(type, name, value);
    }
  }

  @Override
  public void onFlags(String name, boolean[] flags) {
    if (listener != null) {
      listener.a(name, flags);
    }
  }

  @Override
  public void onRecord(String type, String first, String second, String third, String fourth,
                       boolean isComplete) {
    if (listener != null) {
      listener.a(type, first, second, third, fourth, isComplete);
    }
  }

  @Override
  public void onBytes(byte[] value, String type, String first, String second,
                      boolean[] flags) {
    if (listener != null) {
      listener.a(value, type, first, second, flags);
    }
  }

  @Override
  public void onString(String value) {
    if (listener != null) {
      listener.a(value);
    }
  }

  @Override
  public void onCount(int count) {
    if (listener != null) {
      listener.b(count);
    }
  }

  @Override
  public void onNamedValue(String name, int flags, String value) {
    if (listener != null) {
      listener.b(name, flags, value);
    }
  }

  @Override
  public void onBlock(int blockIdx, long blockOffset, int size, byte[] block) {
    if (listener != null) {
      listener.a(blockIdx, blockOffset, size, block);
    }
  }
}
