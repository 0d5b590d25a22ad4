/*
 * Front end to a CryptoEngine. Construction creates the engine and applies a fixed set of
 * defaults, convert passes a string to the engine, and the engine's status and key events are
 * relayed to an optional ProgressListener. Checked ServerExceptions from setup and from convert
 * are rethrown wrapped in the unchecked RuntimeServerException, so callers need no throws clause.
 */
package SolviVan;

public class CryptoConverter implements CryptoEvents {

    private CryptoEngine engine = null;
    private ProgressListener listener = null;

    /**
     * Chains to the listener constructor with no listener, which in turn passes no parent.
     */
    public CryptoConverter() {
        this(null);
    }

    public CryptoConverter(ProgressListener pl) {
        this(pl, null);
    }

    /**
     * Takes a progress listener and a parent that is passed on to the engine.
     */
    public CryptoConverter(ProgressListener theListener, Object parent) {
        this.listener = theListener;

        try {
            // Without a parent, the converter itself is passed as the engine's parent as well as
            // its event sink.
            this.engine = new CryptoEngine(this, (parent == null ? this : parent));
            // Defaults are applied while initializing is true. The flag is reset after the block.
            this.engine.initializing = true;
            this.engine.setUseHex(false);
            this.engine.setOverwrite(false);
            this.engine.setKey(new byte[0]);
            this.engine.setUseOAEP(false);
            // The defaults are 3DES with cipher mode 1, PEM keys and SHA256 hashing, with empty
            // key, IV, password and subject, and with hex and Base64 output off.
            this.engine.setAlgorithm("3DES");
            this.engine.setCipherMode(1);
            this.engine.setKeyPassword("");
            this.engine.setIV(new byte[0]);
            this.engine.setCertSubject("");
            this.engine.setKeyFormat("PEM");
            this.engine.setHashAlgorithm("SHA256");
            this.engine.setUseBase64(false);
            this.engine.setDetached(false);
        } catch (ServerException e) {
            throw new RuntimeServerException(e);
        }
        // Reached only when every default setter succeeded, because a failure leaves the
        // constructor through the throw above.
        this.engine.initializing = false;

        return;
    }

    public String convert(String key) {
        try {
            // The engine's result is returned as it is; only a checked exception is changed, into
            // its unchecked wrapper.
            return engine.convert(key);
        } catch(ServerException o) {
            throw new RuntimeServerException(o);
        }
    }

    @Override
    public void onStatus(int type, String nsent) {
        // Events are dropped when no listener was given.
        if (listener != null) {
            listener.onStatus(type, nsent);
        }

        return;
    }

    @Override
    public void onStatusDetail(int type, String nsent, String nexpect) {
        if (listener != null) {
            listener.onStatusDetail(type, nsent, nexpect);
        }

        return;
    }

    @Override
    public void onKey(String name, String comment, String fingerprint, String hash) {
        if (listener != null) {
            listener.onKey(name, comment, fingerprint, hash);
        }

        return;
    }

    @Override
    public void onKeyData(String name, String comment, String fingerprint, byte data[]) {
        if (listener != null) {
            listener.onKeyData(name, comment, fingerprint, data);
        }

        return;
    }

}
