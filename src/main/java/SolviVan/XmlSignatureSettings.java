/*
 * Settings object for an XML signature. Its values live in a SignatureState holding the id, the
 * signature XML, key info and signer certificates, plus several sub-settings objects. Values are
 * read and written as named string attributes through handleAttribute, and names it does not
 * handle go to the superclass. When the constructor's param implements SignatureListener, the
 * progress, status and sign-reference callbacks are forwarded to it. The constructor creates the
 * objects and then calls initialize to reset them to defaults.
 */
package SolviVan;

import java.util.Vector;

public class XmlSignatureSettings extends SettingsBase
    {
    private SignatureState
      state;

    private InfoSettings
      signedInfo,
      referenceInfo;

    private PathSettings
      pathSettings;

    private TransformSettings
      transformSettings;

    private int
      digestMode,
      signatureRelationship;

    private Vector
      references;

    /**
     * Set false at the end of construction.
     */
    private boolean
      loaded;

    private SignatureListener
      listener = null;


    public XmlSignatureSettings(Object param, Object owner)
    {
        super(param, owner);

        state = new SignatureState();

        signedInfo = new InfoSettings();
        referenceInfo = new InfoSettings();
        pathSettings = new PathSettings();
        transformSettings = new TransformSettings();

        references = new Vector();

        // When param is not a SignatureListener, listener stays null and the three callbacks do
        // nothing.
        if (param instanceof SignatureListener) listener = (SignatureListener)param;

        // Runs after every field has been created, so its null checks find them set. A
        // ComponentException is caught here, and construction carries on to the last line.
        try {
            initialize();
        } catch (ComponentException e) {
            // ignore
        }

        loaded = false;
    }


    // Reads or writes the attributes handled here; all others go to the superclass.
    // A write returns an empty string.
    @Override
    protected String handleAttribute(AttributeParser parser)
        throws ComponentException
    {
        if (parser.isNamed("SignatureID")) {
            // In each branch a read returns the value at once; a write falls through to the return
            // of an empty string at the end.
            if (parser.isGet()) return getSignatureId();
            setSignatureId(parser.getValue());
        }
        else if (parser.isNamed("SignatureXML")) {
            if (parser.isGet()) return getSignatureXml();
            setSignatureXml(parser.getValue());
        }
        else if (parser.isNamed("KeyInfoXML")) {
            if (parser.isGet()) return state.keyInfo.keyInfoXml.getValue();
            state.keyInfo.keyInfoXml.setValue(parser.getValue());
        }
        else if (parser.isNamed("KeyName")) {
            if (parser.isGet()) return state.keyInfo.keyName.getValue();
            state.keyInfo.keyName.setValue(parser.getValue());
        }
        else if (parser.isNamed("SignatureRelationship")) {
            // The int is returned in decimal form, for example "0" right after initialize.
            if (parser.isGet()) return signatureRelationship + "";
            signatureRelationship = parser.getIntValue();
        }
        else if (parser.isNamed("SignerCertCount")
                 && parser.isGet()) {
            // Read-only: because isGet is part of the condition, a write to SignerCertCount or
            // SignerCertEncoded skips these branches and ends up in super.handleAttribute.
            return state.keyInfo.signerCerts.count() + "";
        }
        else if (parser.isNamed("SignerCertEncoded")
                 && parser.isGet())
        {
            int index = parser.getIndex();
            // An out-of-range index gives an empty string: with two certificates, index 2 or -1
            // returns "".
            if (index >= 0 && index < state.keyInfo.signerCerts.count()) {
                return state.keyInfo.signerCerts.getEncoded(index);
            }

            return "";
        }
        else if (parser.isNamed("WSTrustXMLSig")) {

            if (parser.isGet()) return state.wsTrustXmlSig + "";
            // Read and written as a flag, and returned as text on read.
            state.wsTrustXmlSig = parser.getFlagValue();
        }
        else return super.handleAttribute(parser);

        return "";
    }


    /**
     * Forwards a progress report to the listener, if one is set.
     */
    @Override
    public void onProgress(int percent, String fileName)
    {
        if (listener != null) listener.onProgress(percent, fileName);
    }


    /**
     * Forwards a status message to the listener, if one is set.
     */
    @Override
    public void onStatus(String s)
    {
        if (listener != null) listener.onStatus(s);
    }


    /**
     * Forwards a reference signing request to the listener, if one is set.
     */
    @Override
    public void onSignReference(long cookie, int verifyRefPercentComplete, int currentReference, boolean[] abAbort)
    {
        // The same abAbort array is passed through, so anything the listener stores in it is seen
        // by the caller.
        if (listener != null) listener.onSignReference(cookie, verifyRefPercentComplete, currentReference, abAbort);
    }


    public String getSignatureId() {
        return state.signatureId.getValue();
    }


    public String getSignatureXml() {
        return state.signatureXml.getValue();
    }


    public void setSignatureId(String signatureID) {
        state.signatureId.setValue(signatureID);
    }


    public void setSignatureXml(String signatureXML) {
        state.signatureXml.setValue(signatureXML);
    }


    /**
     * sets up any settings internal variables
     */
    @Override
    public void initialize()
        throws ComponentException
    {
        super.initialize();
        // Every call to initialize sets these back to 1 and 0.
        digestMode = 1;
        signatureRelationship = 0;

        // The null checks let initialize run whether or not the constructor has already created
        // these objects; on later calls the existing ones are kept and cleared.
        if (state == null) state = new SignatureState();

        if (signedInfo == null) signedInfo = new InfoSettings();
        if (referenceInfo == null) referenceInfo = new InfoSettings();
        if (transformSettings == null) transformSettings = new TransformSettings();
        if (pathSettings == null) pathSettings = new PathSettings();

        // reset the sub-settings
        signedInfo.clear();
        referenceInfo.clear();
        transformSettings.clear();

        ((SettingsCore)this).setMode(2);

        // The owner is set after the reset, so the freshly reset state carries the current owner.
        state.reset();
        state.setOwner(getOwner());
        // The path settings are not cleared like the others; only the path is set back to "/".
        pathSettings.setPath("/");
    }
}
