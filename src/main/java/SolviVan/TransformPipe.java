package SolviVan;

import java.io.InputStream;
import java.util.Vector;

/**
 * Class to manage pipes of transforms. It redirects the output of one XML processor into the input of another.
 */
class TransformPipe extends XmlSecAlgorithmMapper implements Transformable {
  /**
   *  The list of processors.
   */
  protected Vector processors = new Vector();

  /**
   * The transform output.
   */
  protected ByteBuffer output = new ByteBuffer();

  /**
   * Transform pipe constructor.
   */
  TransformPipe() {
    Q_();
  }

  /**
   * Returns the number of transforms in the pipe.
   */
  public int getCount() {
    return processors.size();
  }

  /**
   * Adds a processor to the pipe.
   *
   *@param  expression       - the processor expression
   *@param  processType      - the processor type
   */
  public void addProcessor(String expression, int processType) {
    processors.add(new XmlProcessor(null, new Object()));

    XmlProcessor processor =
      (XmlProcessor)processors.get(processors.size() - 1);
    processor.a(this);
    processor.a(getListener());
    // The stored index must match the list position, because forward and flushProcessor use it to
    // find the next stage.
    processor.d(processors.size() - 1);
    processor.k(false);
    processor.c(processType);
    processor.k(expression);

    if (processor.ag() != null) {
      processor.j(true);
    }
  }

  /**
   * Adds a transform to the pipe.
   *
   *@param  methodName       - the transformation method name
   *@param  inName           - the default top-level element name
   *@param  includeComments  - whether comments should be included
   *@param  detectLineEnds   - whether line ends should be detected from the document
   *@param  lineEndChars     - the line end characters (if any)
   */
  public void addTransform(String methodName, String inName,
                           boolean includeComments, boolean detectLineEnds,
                           String lineEndChars) {
    // Same as the six-argument form with isInclusive false.
    addTransform(methodName, inName, includeComments, detectLineEnds,
                 lineEndChars, false);
  }

  /**
   * Adds a transform to the pipe.
   *
   *@param  methodName       - the transformation method name
   *@param  inName           - the default top-level element name
   *@param  includeComments  - whether comments should be included
   *@param  detectLineEnds   - whether line ends should be detected from the document
   *@param  lineEndChars     - the line end characters (if any)
   *@param  isInclusive      - whether the namespaces used on an element should be recoded
   *                           separately from those on ancestor elements
   */
  public void addTransform(String methodName, String inName,
                           boolean includeComments, boolean detectLineEnds,
                           String lineEndChars, boolean isInclusive) {
    processors.add(new XmlTransform(this, new Object()));

    XmlTransform transform =
      (XmlTransform)processors.get(processors.size() - 1);
    transform.a(this);
    transform.a(getListener());
    transform.d(processors.size() - 1);
    transform.k(false);
    transform.c(inName);
    transform.a(toAlgorithmId(methodName));
    transform.a(includeComments);
    transform.b(detectLineEnds);
    transform.d(lineEndChars);
    transform.c(isInclusive);

    if (transform.ag() != null) {
      transform.j(true);
    }
  }

  /**
   * Resets the XML processors so that the pipe can be reused.
   */
  @Override
  public void reset() {
    // All processors are dropped, so the pipe must be rebuilt with addProcessor or addTransform
    // before reuse.
    processors.clear();
    output.d();
  }

  /**
   * Appends a String to the input of the first XML processor in the pipe.
   *
   *@param  step            - the String to append to the input
   *@param  vitalTransform  - whether the transform is vital (at the end)
   */
  public void appendInput(String step, boolean vitalTransform) {
    // With no processors the input is discarded, but a vital append still logs the state.
    if (processors.size() > 0) {
      ((XmlProcessor)processors.get(0)).b(step, vitalTransform);
    }

    if (vitalTransform) {
      logState();
    }
  }

  /**
   * Sets the document to be transformed.
   *
   *@param  xml  - the document to be transformed
   */
  public void setText(String xml) {
    // The previous output is cleared first so the results of two documents never mix.
    output.d();

    if (processors.size() > 0) {
      XmlProcessor processor = (XmlProcessor)processors.get(0);
      processor.r(xml);
      processor.q();
    }

    logState();
  }

  /**
   * Initialize the transform pipeline with a value from an InputStream
   */
  public void setInputStream(InputStream in) {
    // Clears the earlier output for the same reason as setText.
    output.d();

    if (processors.size() > 0) {
      XmlProcessor processor = (XmlProcessor)processors.get(0);
      processor.a(in);
      processor.q();
    }

    logState();
  }

  /**
   * Gets the transformed document.
   *
   *@return    the transformed document
   */
  public String getOutput() {
    return output.b();
  }

  /**
   * Forwards a transform output to the next processor's input. This should only be called by an XmlProcessor.
   *
   *@param  processorIndex  - the index of the current processor
   *@param  outValue     - the value output by the current processor
   */
  @Override
  public void forward(int processorIndex, String outValue) {
    // The last stage writes to output; earlier stages feed the next stage as non-final input.
    if (processorIndex < getCount() - 1) {
      ((XmlProcessor)processors.get(processorIndex + 1)).b(outValue, false);
    } else {
      output.a(outValue);
    }
  }

  /**
   * Flushes the output of the current processor through to the next processor.
   *
   *@param  processorIndex  - the index of the processor to flush.
   */
  @Override
  public void flushProcessor(int processorIndex) {
    // Sends an empty final chunk to the next stage. Flushing the last stage does nothing.
    if (processorIndex < getCount() - 1) {
      ((XmlProcessor)processors.get(processorIndex + 1)).b("", true);
    }
  }

  /**
   * Converts a transform method String to a constant transform id.
   *
   *@param  methodName  - the transform method name
   *@return             the transform id
   */
  private int toAlgorithmId(String methodName) {
    // Ids are C14N 0, C14N_COMMENTS 1, EXC_C14N 2, EXC_C14N_COMMENTS 3, C14N11 4 and
    // C14N11_COMMENTS 5. Any other name throws ServerException 602.
    int id = -1;
    ByteBuffer buff = new ByteBuffer();
    buff.b(methodName);

    if (buff.d("EXC_C14N")) {
      id = 2;
    } else if (buff.d("EXC_C14N_COMMENTS")) {
      id = 3;
    } else if (buff.d("C14N")) {
      id = 0;
    } else if (buff.d("C14N_COMMENTS")) {
      id = 1;
    } else if (buff.d("C14N11")) {
      id = 4;
    } else if (buff.d("C14N11_COMMENTS")) {
      id = 5;
    } else {
      ByteBuffer message = new ByteBuffer();
      message.b("The transform method '{0}' is not supported.");
      message.a("{0}", methodName);
      throw new ServerException(602, message.b());
    }

    return id;
  }

  /**
   * Logs the state of the pipe.
   */
  protected void logState() {
    // Without a listener nothing is logged.
    if (getListener() == null) {
      return;
    }

    warn(formatInt("The pipe contains {0} XML processors.",
               processors.size()));

    for (int i = 0; i < processors.size(); i++) {
      XmlProcessor processor = (XmlProcessor)processors.get(i);
      warn(formatInt("Input for processor {0}:", i));
      warn(processor.s());
      processor.q("");
    }

    warn("Output for the last processor:");
    warn(output.b());
  }
}
