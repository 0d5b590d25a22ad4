/*
 * Wraps a TransferEngine as an AS3 messaging client. The constructor builds the engine with this
 * object as its event sink, turns on threaded use and sets the header names the base client uses.
 * Connection and transfer events raised by the engine are passed straight to the ResultListener
 * given at construction, and are dropped when there is none. Attribute reads and writes go through
 * processAttribute, which answers some names itself, hands four to the base class and forwards the
 * rest to the engine. Timeout, host, proxy and version settings are stored on the engine, not on
 * this object.
 */
package SolviVan;

public class As3Client extends EdiClient implements TransferEvents, ConnectionEvents {

    /**
     * Created once in the constructor and shared by every setter, getter and callback below;
     * setUseThread is the only method that checks it for null.
     */
    TransferEngine engine = null;
    private boolean active = false;
    private boolean pending = false;
    private ResultListener listener = null;


    /**
     * The listener is kept only when it implements ResultListener; any other object, including
     * null, leaves every event unforwarded. The parent goes to both the base class and the engine.
     */
    public As3Client(Object listener, Object parent) {
        super(new MessageOptions(), parent);

        if (listener instanceof ResultListener) {
            this.listener = (ResultListener) listener;
        }

        this.engine = new TransferEngine(this, parent);
        try {
            this.engine.setUseThread(true);
            this.engine.setConnectionMode(2);
        } catch (ServerException e) {
        }

        // These replace the base client's header names, so requests carry AS3-From, AS3-To and
        // AS3-Version.
        this.fromHeader = "AS3-From";
        this.toHeader = "AS3-To";
        this.versionHeader = "AS3-Version";
        return;
    }

    public void setCustomHeaders(String customHeaders) {
        this.customHeaders = customHeaders;
        return;
    }

    public void setUserAgent(String userAgent) {
        this.applyUserAgent(userAgent);
        return;
    }

    @Override
    public void onTransferStatus(String fileName, int size, String nonBlockingState) {
        if (this.listener != null) {
            listener.onTransferStatus(fileName, size, nonBlockingState);
        }
        return;
    }

    @Override
    public void onStatusChange(int size, String nonBlockingState) {
        if (this.listener != null) {
            listener.onStatusChange(size, nonBlockingState);
        }
        return;
    }

    @Override
    protected String processAttribute(AttributeParser p) throws ServerException {
        // SignatureType and EncryptionType can only be read here: setting either is accepted,
        // changes nothing and returns an empty string.
        if (p.isAttribute("SignatureType")) {
            if (p.isGetter()) {
                return getSignatureAlgorithm();
            }
        } else if (p.isAttribute("EncryptionType")) {
            if (p.isGetter()) {
                return getEncryptionAlgorithm();
            }
        } else if (p.isAttribute("UseIPv6")) {
            if (p.isGetter()) {
                return "" + engine.getUseIPv6();
            } else {
                engine.setUseIPv6(p.getStringValue());
            }
        } else if (p.isAttribute("LogFilename")) {
            if (p.isGetter()) {
                return getLogFile();
            } else {
                // The log file name is taken with getRawValue, not getStringValue as for the other
                // settings.
                setLogFile(p.getRawValue());
            }
        } else if (p.isAttribute("Timeout")) {
            if (p.isGetter()) {
                return "" + engine.getTimeout();
            } else {
                engine.setTimeout(p.getIntValue());
            }
        } else if (p.isAttribute("MaskSensitiveData") || p.isAttribute("MaskSensitive")) {
            if (p.isGetter()) {
                return "" + engine.getMaskSensitive();
            } else {
                engine.setMaskSensitive(p.getStringValue());
            }
        } else if (p.isAttribute("LogOptions")) {
            // The base class handles these four attributes and its result is returned.
            return super.processAttribute(p);
        } else if (p.isAttribute("LogDebug")) {
            return super.processAttribute(p);
        } else if (p.isAttribute("RequireEncrypt")) {
            return super.processAttribute(p);
        } else if (p.isAttribute("RequireSign")) {
            return super.processAttribute(p);
        } else {
            // Unknown names go to the engine and its result is returned unchanged, so engine
            // attributes can be read and set through this client.
            return engine.processAttribute(p);
        }
        return "";
    }

    @Override
    public void interrupt() throws ServerException {
        this.engine.interrupt();
        return;
    }

    @Override
    void reset() throws ServerException {
        this.engine.reset();
        return;
    }

    public void setLocalHost(String s) {
        this.engine.setLocalHost(s);
        return;
    }

    public void setRemoteHost(String s) {
        this.engine.setRemoteHost(s);
        return;
    }

    public void setUseIPv6(String s) throws ServerException {
        this.engine.setUseIPv6(s);
        return;
    }

    @Override
    public int getTimeout() {
        // The engine is the only holder of the timeout, so this reads back whatever setTimeout or
        // the Timeout attribute last stored there.
        return this.engine.getTimeout();
    }

    @Override
    public void setTimeout(int milliseconds) {
        this.engine.setTimeout(milliseconds);
        return;
    }

    @Override
    public void onRequest(String host_name, String request, boolean is_web, long size, String auth) {
        if (this.listener != null) {
            listener.onRequest(host_name, request, is_web, size, auth);
        }
        return;
    }

    @Override
    public void onConnected(int id) {
        if (this.listener != null) {
            listener.onConnected(id);
        }
        return;
    }

    @Override
    public void onHeader(String header_name, byte chars[]) {
        if (this.listener != null) {
            listener.onHeader(header_name, chars);
        }
        return;
    }

    @Override
    public void onDisconnected(int id, String nonBlockingState) {
        if (this.listener != null) {
            listener.onDisconnected(id, nonBlockingState);
        }
        return;
    }

    @Override
    public void onReadyToSend(int errorId) {
        if (listener != null) {
            listener.onReadyToSend(errorId);
        }
        return;
    }

    @Override
    public void onDataIn(int id, long numBytes, int error, byte data[]) {
        if (listener != null) {
            listener.onDataIn(id, numBytes, error, data);
        }
        return;
    }

    @Override
    public void onCharset(String encoding) {
        if (listener != null) {
            listener.onCharset(encoding);
        }
        return;
    }

    @Override
    public void onSslServerAuthentication(byte cipherResult[], String symmetricAlgoName, String issuerName, String subjectLine, boolean Properties[]) {
        if (listener != null) {
            listener.onSslServerAuthentication(cipherResult, symmetricAlgoName, issuerName, subjectLine, Properties);
        }
        return;
    }

    /**
     * This is the only engine setter guarded against a null engine.
     */
    public void setUseThread(boolean use_thread) throws ServerException {
        if (this.engine != null) {
            engine.setUseThread(use_thread);
        }
        return;
    }

    @Override
    public void setProxy(ProxySettings proxy) throws ServerException {
        this.engine.setProxy(proxy);
        return;
    }

    public void setVersion(int version) throws ServerException {
        this.engine.setVersion(version);
        return;
    }

}
