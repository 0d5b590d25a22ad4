/*
 * Static helpers for XML signing and encryption. They hash bytes to base64, encrypt XML text or
 * streams through a TransformPipe, create and check signatures whose key type and hash are parsed
 * from a signature-method string, and map encryption algorithm identifiers to key lengths. They
 * also search XmlElement trees for elements and attributes. createSignature and verifySignature
 * share the same parsing and send RSA through newRsaSigner and both ECDSA and EdDSA through
 * newEcdsaSigner. No state is kept between calls; each method builds its own helper objects.
 */
package SolviVan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/*
 * XmlSecurity helper methods
 */

class XmlSecurityUtil {

    // hash data in base64 encoding
    public static String hashToBase64(byte[] bytes, String hashMethod) throws CryptoException {

        // The digest is looked up by name and fed all the bytes in one update, and its raw output
        // is base64-encoded.
        Digest md = Digests.getInstance(hashMethod);
        md.update(bytes);
        byte[] result = md.digest();
        return SecUtil.toBase64(result);
    }

    public static String encryptXmlToString(String xml, String certPath, String certPassword, String targetId, boolean keepWhitespace, boolean useAsyncMode) {
        return encryptXmlToStringWithFlag(xml, certPath, certPassword, targetId, keepWhitespace, useAsyncMode, false);
    }

    public static String encryptXmlToStringWithFlag(String xml, String certPath, String certPassword, String targetId, boolean keepWhitespace, boolean useAsyncMode, boolean reserved) {
        // Order matters: readKey fills the buffer from the password, its text is passed to
        // configure with the other settings, and only then is the XML transformed and the result
        // read.
        TransformPipe cst = new TransformPipe();
        ByteBuffer fos2 = new ByteBuffer();
        cst.readKey(certPassword, fos2);
        cst.configure(fos2.getText(), certPath, keepWhitespace, useAsyncMode, targetId, reserved);
        cst.transform(xml, true);
        String result = cst.getResult();
        return result;
    }

    public static byte[] encryptXmlStream(String encoding, InputStream input, String certPath, String certPassword, String encryptId, boolean keepWhitespace, boolean useAsyncMode, boolean reserved) {

        TransformPipe cst = new TransformPipe();
        ByteBuffer fos2 = new ByteBuffer();
        cst.readKey(certPassword, fos2);
        cst.configure(fos2.getText(), certPath, keepWhitespace, useAsyncMode, encryptId, reserved);
        // Same setup as the string form, but the XML is read from the stream and the result text
        // is converted to bytes in the requested encoding.
        cst.transformStream(input);
        String result = cst.getResult();
        return SecUtil.getBytes(result, encoding);
    }

    public static String encryptXmlToStringSimple(String xml, String certPath, String certPassword, String targetId, boolean metaDataFormat) {
        // Both shortcuts fix keepWhitespace and useAsyncMode to true; this one forwards
        // metaDataFormat as the final flag, and the default form below passes false.
        return encryptXmlToStringWithFlag(xml, certPath, certPassword, targetId, true, true, metaDataFormat);
    }

    public static String encryptXmlToStringDefault(String xml, String certPath, String certPassword, String targetId) {
        return encryptXmlToStringWithFlag(xml, certPath, certPassword, targetId, true, true, false);
    }

    public static void verifySignature(String verifyId, CertificateRef xmlCert, String signatureMethod, String encoding, String digestKeyId) {
        // decode the signed input and the signature
        byte[] signature = SecUtil.getUtf8Bytes(verifyId);
        byte[] bytes = SecUtil.decodeBase64(encoding);

        // The part after '#' (the whole string when there is no '#') is split at its first '-', so
        // ...#rsa-sha256 gives alg1 rsa and alg2 sha256. A method with no '-' after that point
        // makes substring throw StringIndexOutOfBoundsException.
        String algorithm = signatureMethod.substring(signatureMethod.indexOf('#') + 1);
        String alg1 = algorithm.substring(0, algorithm.indexOf('-'));
        String alg2 = algorithm.substring(algorithm.indexOf('-') + 1);

        // Get digest algorithm
        if (!SecUtil.isEmpty(digestKeyId)) {
            XmlSecAlgorithmMapper mapper = new XmlSecAlgorithmMapper();
            ByteBuffer bb = new ByteBuffer();
            mapper.mapDigest(digestKeyId, bb);
            alg2 = bb.getText();
        }

        // Each key type builds its signer and sets the certificate, signature and input;
        // ServerException is thrown when verify returns false.
        if (alg1.equals("rsa")) {

            RsaSigner signer = newRsaSigner(alg2);

            signer.setVerifyCertificate(xmlCert);
            signer.setSignature(bytes);
            signer.setInput(signature);
            if (!signer.verify())
                throw new ServerException("Failed to verify signature using SignerCert.");
        } else if (alg1.equals("ecdsa")) {
            EcdsaSigner signer = newEcdsaSigner(alg2);

            signer.setVerifyCertificate(xmlCert);
            signer.setSignature(bytes);
            signer.setInput(signature);
            if (!signer.verify()) {
                throw new ServerException("Failed to verify signature using SignerCert.");
            }
        } else if (alg1.equals("eddsa")) {
            // For the ed25519 and ed448 names the hash is forced to SHA256. An ECDSA signer is
            // then used with a copy of the certificate reference carrying
            // UseInternalSecurityAPI=true.
            if (SecUtil.equalsIgnoreCase("ed25519", alg2) || SecUtil.equalsIgnoreCase("ed448", alg2)) {
                alg2 = "SHA256";
            }
            EcdsaSigner signer = newEcdsaSigner(alg2);

            CertificateRef cert2 = new CertificateRef(xmlCert.getStoreType(), xmlCert.getStore(), xmlCert.getStorePassword(), xmlCert.getSubject(), "UseInternalSecurityAPI=true");
            signer.setVerifyCertificate(cert2);
            signer.setSignature(bytes);
            signer.setInput(signature);
            if (!signer.verify()) {
                throw new ServerException("Failed to verify signature using SignerCert.");
            }
        } else {
            // Any key type other than rsa, ecdsa or eddsa is rejected.
            throw new ServerException("Not supported for:" + signatureMethod);
        }
    }

    public static String createSignature(String body, CertificateRef priKey, String signatureMethod, String digestKeyid) {

        // Parse the signature method URI
        String algorithm = signatureMethod.substring(signatureMethod.indexOf('#') + 1);
        String alg1 = algorithm.substring(0, algorithm.indexOf('-'));
        String alg2 = algorithm.substring(algorithm.indexOf('-') + 1);

        // Get digest algorithm
        if (!SecUtil.isEmpty(digestKeyid)) {
            XmlSecAlgorithmMapper mapper = new XmlSecAlgorithmMapper();
            ByteBuffer bb = new ByteBuffer();
            mapper.mapDigest(digestKeyid, bb);
            alg2 = bb.getText();
        }

        // Signing mirrors verification: the UTF-8 bytes of body are signed, and the signature is
        // base64-encoded with false as the second argument, then passed through SecUtil.format.
        if (alg1.equals("rsa")) {
            RsaSigner signer = newRsaSigner(alg2);
            byte[] buf = SecUtil.getUtf8Bytes(body);
            signer.setSigningCertificate(priKey);

            signer.setInput(buf);
            signer.sign();
            byte[] signValue = signer.getSignature();
            return SecUtil.format(SecUtil.encodeBase64(signValue, false));
        } else if (alg1.equals("ecdsa")) {
            EcdsaSigner signer = newEcdsaSigner(alg2);
            byte[] buf = SecUtil.getUtf8Bytes(body);
            signer.setSigningCertificate(priKey);

            signer.setInput(buf);
            signer.sign();
            byte[] signValue = signer.getSignature();
            return SecUtil.format(SecUtil.encodeBase64(signValue, false));
        } else if (alg1.equals("eddsa")) {
            if (SecUtil.equalsIgnoreCase("ed25519", alg2) || SecUtil.equalsIgnoreCase("ed448", alg2)) {
                alg2 = "SHA256";
            }
            EcdsaSigner signer = newEcdsaSigner(alg2);
            byte[] buf = SecUtil.getUtf8Bytes(body);
            // EdDSA signs through a copied certificate reference with UseInternalSecurityAPI=true,
            // after the hash has been forced to SHA256 for the ed25519 and ed448 names.
            CertificateRef tempPriKey = new CertificateRef(priKey.getStoreType(), priKey.getStore(), priKey.getStorePassword(), priKey.getSubject(), "UseInternalSecurityAPI=true");

            signer.setSigningCertificate(tempPriKey);

            signer.setInput(buf);
            signer.sign();
            byte[] signValue = signer.getSignature();
            return SecUtil.format(SecUtil.encodeBase64(signValue, false));
        } else {
            throw new ServerException("Not support signature method:" + signatureMethod);
        }
    }

    private static RsaSigner newRsaSigner(String alg2) {
        RsaSigner signer = new RsaSigner(null, new Object());

        // Default hash algorithm.
        String al3 = alg2.toLowerCase();
        // The hash code is chosen by the suffix of the lowercased name, so SHA256 and rsa-sha256
        // both map to 2. sha384 maps to 3, sha512 to 4, sha1 to 0, sha224 to 1 and md5 to 7, and
        // any other non-empty name throws.
        if (al3.endsWith("sha256")) {
            signer.setHashAlgorithm(2);
        } else if (al3.endsWith("sha384")) {
            signer.setHashAlgorithm(3);
        } else if (al3.endsWith("sha512")) {
            signer.setHashAlgorithm(4);
        } else if (al3.endsWith("sha1")) {
            signer.setHashAlgorithm(0);
        } else if (al3.endsWith("sha224")) {
            signer.setHashAlgorithm(1);
        } else if (al3.endsWith("md5")) {
            signer.setHashAlgorithm(7);
        } else if (!SecUtil.isEmpty(al3)) {
            throw new ServerException("Unsupported RSA hash algorithm: " + al3);
        } else {
            // an empty hash name falls back to SHA-1
            signer.setHashAlgorithm(0);
        }
        return signer;
    }

    private static EcdsaSigner newEcdsaSigner(String alg2) {

        EcdsaSigner signer = new EcdsaSigner(null, new Object());
        // Default hash algorithm.
        String al3 = alg2.toLowerCase();
        // Uses the same suffix-to-code table as newRsaSigner, including code 0 for an empty name;
        // only the error message differs.
        if (al3.endsWith("sha256")) {
            signer.setHashAlgorithm(2);
        } else if (al3.endsWith("sha384")) {
            signer.setHashAlgorithm(3);
        } else if (al3.endsWith("sha512")) {
            signer.setHashAlgorithm(4);
        } else if (al3.endsWith("sha1")) {
            signer.setHashAlgorithm(0);
        } else if (al3.endsWith("sha224")) {
            signer.setHashAlgorithm(1);
        } else if (al3.endsWith("md5")) {
            signer.setHashAlgorithm(7);
        } else if (!SecUtil.isEmpty(al3)) {
            throw new ServerException("Unsupported algorithm: " + al3);
        } else {
            signer.setHashAlgorithm(0);
        }
        return signer;
    }

    public static byte[] cipherBytes(String dataStr, String algorithm, DataBuffer key) {
        byte[] code;
        XmlCipher cipher = new XmlCipher();
        // The cipher resolves the algorithm name itself and is initialised with the key and a null
        // first argument. It then takes the whole string, and finish runs before getOutput reads
        // the result.
        cipher.init(null, key, cipher.getAlgorithm(algorithm));
        cipher.update(dataStr);
        cipher.finish();
        code = cipher.getOutput();

        return code;
    }

    public static void cipherStream(InputStream ips, OutputStream ops, String algorithm, DataBuffer key) throws IOException {
        XmlCipher cipher = new XmlCipher();
        cipher.init(null, key, cipher.getAlgorithm(algorithm));
        // Stream form: the same initialisation, after which the cipher reads from ips and writes
        // to ops.
        cipher.process(ips, ops);
    }

    public static int keySizeForAlgorithm(String algorithmId) {
        int nbBits;
        // Returns the key length in bytes, comparing identifiers case-insensitively. AES-256 in
        // CBC or GCM gives 256/8 = 32, triple DES gives 192/8 = 24 and DES gives 64/8 = 8; an
        // unknown identifier throws ServerException.
        if (algorithmId.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes256-cbc") || algorithmId.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes256-gcm")) {
            nbBits = 256;
        } else if (algorithmId.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes128-cbc") || algorithmId.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes128-gcm")) {
            nbBits = 128;
        } else if (algorithmId.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes192-cbc") || algorithmId.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes192-gcm")) {
            nbBits = 192;
        } else if (algorithmId.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#tripledes-cbc")) {
            nbBits = 192;
        } else if (algorithmId.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#des-cbc")) {
            nbBits = 64;
        } else {
            throw new ServerException("Not implemented for:" + algorithmId);
        }
        return nbBits / 8;
    }

    // Signs the canonicalized content and writes the signature into secIns.
    public static void signAndWrite(String canonMethod, String digestAlg, CertificateRef cert, String signMethod, String hashMethod, DataBuffer secIns) {
        DataBuffer secOuts = new DataBuffer();

        // The RSA hash is chosen from digestAlg using the same suffix rules as the other signers.
        RsaSigner signer = newRsaSigner(digestAlg);

        // Configure
        if (!SecUtil.isEmpty(signMethod)) {
            signer.setIncludeKeyInfo(true);
            ByteBuffer bb = new ByteBuffer();
            TransformPipe tp = new TransformPipe();
            tp.readCertificate(signMethod, bb);
            signer.setKeyInfo(bb.getText());
            signer.setKeyInfoDigest(hashMethod);
        }

        // Create signature
        secOuts.write(canonMethod);
        secOuts.flush();
        signer.setInput(secOuts.getBytes());

        // Signing
        signer.setSigningCertificate(cert);

        signer.signDetached();

        // The detached signature's signed value is appended to secIns, which the caller owns.
        secIns.write(signer.getSignedValue());
    }

    /**
     * Iterative depth-first search in document order. A matching element is not searched further,
     * so matches nested inside a match are never returned, and namespace and local name must both
     * be exactly equal.
     */
    public static Vector findNodes(XmlElement e, String namespace, String name) {
        // Use stack to find all nodes that match criteria
        Vector nodes = new Vector();
        Vector stack = new Vector();
        stack.add(e);
        // The last element of the Vector is popped; children are pushed in reverse so that the
        // first child pops next.
        while (stack.size() > 0) {
            e = (XmlElement) stack.get(stack.size() - 1);
            stack.removeElementAt(stack.size() - 1);

            // Check whether it matches
            if (e.getNamespace().equals(namespace) && e.getLocalName().equals(name))
                nodes.add(e);
            else {
                // Add its subnodes into stack if not matched
                for (int i = e.getChildCount() - 1; i >= 0; i--)
                    stack.add(e.getChild(i));
            }
        }

        return nodes;
    }

    public static XmlElement findFirstNode(XmlElement e, String namespace, String name) {
        // Searches the whole tree and returns the first match in document order, or null when
        // there is none.
        Vector nodes = findNodes(e, namespace, name);
        if (nodes.size() == 0)
            return null;
        else
            return (XmlElement) nodes.get(0);
    }

    public static String findNodeText(XmlElement e, String namespace, String name) {
        // Returns the text only when exactly one element matches; zero or several matches give an
        // empty string.
        Vector nodes = findNodes(e, namespace, name);
        // Only one node should match
        if (nodes.size() != 1)
            return "";
        else
            return ((XmlElement) nodes.get(0)).getText();
    }

    public static String findValueByName(XmlElement e, String attrName) {
        // Linear scan of the attribute list in which the first attribute whose hasName matches
        // wins; an empty string means none matched.
        Vector attrs = e.attributes;
        XmlAttribute attr;
        for (int i = 0; i < attrs.size(); i++) {
            attr = (XmlAttribute) attrs.get(i);
            if (attr.hasName(attrName)) {
                return attr.getValue();
            }
        }
        return "";
    }

    public static String getNodeValue(XmlElement root, String namespace, String name, String attrName) {
        // As with findNodeText, an empty string comes back unless exactly one element matches;
        // otherwise the named attribute is read, which is also empty when absent.
        Vector nodes = findNodes(root, namespace, name);
        // Only one node should match
        if (nodes.size() != 1)
            return "";
        else
            return findValueByName((XmlElement) nodes.get(0), attrName);
    }

    public static String findAttributeValue(XmlElement e, String name, String ns) {
        // Unlike findValueByName, this requires both the namespace and the local name to equal the
        // given values exactly.
        Vector attrs = e.attributes;
        XmlAttribute attr;
        for (int i = 0; i < attrs.size(); i++) {
            attr = (XmlAttribute) attrs.get(i);
            if (attr.getNamespace().equals(ns) && attr.getLocalName().equals(name))
                return attr.getValue();
        }
        return "";
    }

    /**
     * Creates an ID suitable for assigning to an XML object.
     * <p>
     * An id can be any string except that it must start with a non-numerical
     * character, so the generated value is prefixed with an underscore.
     */
    public static String newRandomId() {
        String id = SecUtil.newId();
        return ("_" + id);
    }

    /**
     * Copies the contents of the specified input stream to the specified
     * output stream.
     *
     * @param in  The input stream to copy data from.
     * @param out The output stream where the data is to be written.
     */
    public static void copyStream(InputStream in, OutputSink out) throws ServerException {
        // Copies in 4096-byte chunks until read returns -1 at end of stream, and neither stream is
        // closed here. An IOException is rethrown as ServerException code 1224 with its
        // description.
        byte[] buf = new byte[4096];
        int len = 0;
        try {
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            throw new ServerException(1224, "An I/O exception has occurred: "
                    + ServerException.describe(ioe));
        }
    }

    public static boolean loadDocument(XmlDocument doc, byte[] buf, TextEncoding enc) {
        // The bytes are decoded with enc and tokenized, each token's text is passed through
        // enc.convert, and the tokens are loaded into doc through a TokenStream. Returns true
        // whenever no exception escapes.
        String str = enc.decode(buf);
        Vector v = new Vector();
        XmlTokenizer.tokenize(v, str);
        XmlToken node;
        for (int i = 0; i < v.size(); i++) {
            node = (XmlToken) v.elementAt(i);
            node.setText(enc.convert(node.getText()));
        }
        TokenStream ser = new TokenStream();

        ser.setTokens(v, true, false);
        doc.load(ser);
        return true;
    }
}
