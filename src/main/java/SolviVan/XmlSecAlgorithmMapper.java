package SolviVan;

/**
 * Default implementation of a map to map algorithm names to uris, match algorithm uris
 * and map uris back to algorithm names.
 */
public class XmlSecAlgorithmMapper extends ComponentBase
{
    /**
     * This one buffer is shared by containsValue, formatOne, format, formatRaw, truncate,
     * substring and indexOf. Each call overwrites it, so one instance must not be used by several
     * threads at once.
     */
    private TextBuffer buffer = new TextBuffer();
    protected TextBuffer sb = new TextBuffer();
    protected TextBuffer sbAlt = new TextBuffer();
    protected LogListener listener = null;

    public XmlSecAlgorithmMapper()
    {
        this (null, new Object());
    }

    /**
     * Creates a new instance.
     * @param x
     */
    public XmlSecAlgorithmMapper(Object x, Object y)
    {
        super (x, y);
    }

    //---------------------------------------------------------------------
    /**
     * Gets the transform algorithm name for a uri.
     */
    //---------------------------------------------------------------------
    public void mapTransform(String uri, TextBuffer value)
    {
        // An unknown uri is returned unchanged as the name, unlike the other uri mappers, which
        // then leave value untouched.
        if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#enveloped-signature"))
            value.setValue("ENVELOPED");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#base64"))
            value.setValue("BASE64");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315"))
            value.setValue("C14N");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"))
            value.setValue("C14N_COMMENTS");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2006/12/xml-c14n11"))
            value.setValue("C14N11");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2006/12/xml-c14n11#WithComments"))
            value.setValue("C14N11_COMMENTS");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/10/xml-exc-c14n#"))
            value.setValue("EXC_C14N");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/10/xml-exc-c14n#WithComments"))
            value.setValue("EXC_C14N_COMMENTS");
        else
            value.setValue(uri);
    }

    /**
     * Gets the digest algorithm name for a uri.
     */
    public void mapDigest(String uri, TextBuffer value)
    {
        // Without a match value keeps its earlier content, so callers must preset a default or
        // check it.
        if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#sha1"))
            value.setValue("SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#sha224"))
            value.setValue("SHA224");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmlenc#sha256"))
            value.setValue("SHA256");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#sha384"))
            value.setValue("SHA384");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmlenc#sha512"))
            value.setValue("SHA512");
    }

    /**
     * Gets the digest algorithm name for a mask generation function uri.
     */
    public void mapMgf(String uri, TextBuffer value)
    {
        // Mask generation uris map to the same digest names that mapDigest produces.
        if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2009/xmlenc11#mgf1sha1"))
            value.setValue("SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2009/xmlenc11#mgf1sha224"))
            value.setValue("SHA224");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2009/xmlenc11#mgf1sha256"))
            value.setValue("SHA256");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2009/xmlenc11#mgf1sha384"))
            value.setValue("SHA384");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2009/xmlenc11#mgf1sha512"))
            value.setValue("SHA512");
    }

    /**
     * Gets the signature algorithm name for a uri.
     */
    public void mapSignature(String uri, TextBuffer value)
    {
        // Without a match value keeps its earlier content.
        if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#rsa-sha1"))
            value.setValue("RSA-SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha224"))
            value.setValue("RSA-SHA224");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"))
            value.setValue("RSA-SHA256");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384"))
            value.setValue("RSA-SHA384");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512"))
            value.setValue("RSA-SHA512");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#rsa-md5"))
            value.setValue("RSA-MD5");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#dsa-sha1"))
            value.setValue("DSA-SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2000/09/xmldsig#hmac-sha1"))
            value.setValue("HMAC-SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1"))
            value.setValue("ECDSA-SHA1");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224"))
            value.setValue("ECDSA-SHA224");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256"))
            value.setValue("ECDSA-SHA256");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384"))
            value.setValue("ECDSA-SHA384");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512"))
            value.setValue("ECDSA-SHA512");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2021/04/xmldsig-more#eddsa-ed25519"))
            value.setValue("EDDSA-ED25519");
        else if (XmlSecAlgorithmMapper.matches(uri, "http://www.w3.org/2021/04/xmldsig-more#eddsa-ed448"))
            value.setValue("EDDSA-ED448");
    }

    /**
     * Gets the uri for a digest algorithm name.
     */
    public void mapDigestToUri(String digestName, TextBuffer uri)
    {
        // MD5 has a uri here, but mapDigest has no entry for it, so that uri does not map back to
        // "MD5".
        if (XmlSecAlgorithmMapper.matches(digestName, "SHA1"))
            uri.setValue("http://www.w3.org/2000/09/xmldsig#sha1");
        else if (XmlSecAlgorithmMapper.matches(digestName, "SHA224"))
            uri.setValue("http://www.w3.org/2001/04/xmldsig-more#sha224");
        else if (XmlSecAlgorithmMapper.matches(digestName, "SHA256"))
            uri.setValue("http://www.w3.org/2001/04/xmlenc#sha256");
        else if (XmlSecAlgorithmMapper.matches(digestName, "SHA384"))
            uri.setValue("http://www.w3.org/2001/04/xmldsig-more#sha384");
        else if (XmlSecAlgorithmMapper.matches(digestName, "SHA512"))
            uri.setValue("http://www.w3.org/2001/04/xmlenc#sha512");
        else if (XmlSecAlgorithmMapper.matches(digestName, "MD5"))
            uri.setValue("http://www.w3.org/2001/04/xmldsig-more#md5");
    }

    /**
     * Gets the uri for a signature algorithm name.
     */
    public void mapSignatureToUri(String algorithmName, TextBuffer uri)
    {
        // The names are the same strings that mapSignature produces, so a uri mapped there maps
        // back here.
        if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-SHA1"))
             uri.setValue("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-SHA224"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#rsa-sha224");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-SHA256"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-SHA384"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-SHA512"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "RSA-MD5"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#rsa-md5");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "DSA-SHA1"))
             uri.setValue("http://www.w3.org/2000/09/xmldsig#dsa-sha1");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "HMAC-SHA1"))
             uri.setValue("http://www.w3.org/2000/09/xmldsig#hmac-sha1");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "ECDSA-SHA1"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "ECDSA-SHA224"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "ECDSA-SHA256"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "ECDSA-SHA384"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "ECDSA-SHA512"))
             uri.setValue("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "EDDSA-ED25519"))
             uri.setValue("http://www.w3.org/2021/04/xmldsig-more#eddsa-ed25519");
        else if (XmlSecAlgorithmMapper.matches(algorithmName, "EDDSA-ED448"))
             uri.setValue("http://www.w3.org/2021/04/xmldsig-more#eddsa-ed448");
    }

    //---------------------------------------------------------------------

    /**
     * Gets the encryption algorithm name for a uri; defaults to 3DES.
     */
    public String mapEncryptionAlgorithm(String algorithmUri)
    {
        // Anything not listed, including null, gives "3DES", so an unknown uri cannot be told
        // apart from the triple DES uri by the result.
        if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"))
            return "3DES";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2001/04/xmlenc#aes128-cbc"))
            return "AES128";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2001/04/xmlenc#aes192-cbc"))
            return "AES192";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2001/04/xmlenc#aes256-cbc"))
            return "AES256";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2001/04/xmlenc#des-cbc"))
            return "DES";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2009/xmlenc11#aes128-gcm"))
            return "AES128GCM";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2009/xmlenc11#aes192-gcm"))
            return "AES192GCM";
        else if (XmlSecAlgorithmMapper.matches(algorithmUri, "http://www.w3.org/2009/xmlenc11#aes256-gcm"))
            return "AES256GCM";

        return "3DES";
    }

    //---------------------------------------------------------------------
    /**
     * Splits a name with namespace specifier into prefix and local name.
     *
     * @param name Name to split
     * @param prefix Resulting namespace prefix
     * @param localName Resulting name within namespace
     */
    //---------------------------------------------------------------------
    public void splitPrefix(String name, TextBuffer prefix, TextBuffer localName)
    {
        // assume input name as local name
        localName.setValue(name);

        // use input value.
        prefix.setValue(name);

        // get position of prefix delimiter.
        int p = localName.indexOf(":");

        // is there a prefix?
        if (p > 0)
        {
            // remove prefix from local name.
            localName.removeLeading(p + 1);

            // extract prefix.
            prefix.substring(0, p);
        }
        else if (p == 0)
        {
            // remove delimiter from local name.
            localName.removeLeading(1);

            // prefix is empty.
            prefix.clear();
        }
        else
            // prefix is empty.
            prefix.clear();
    }

    //---------------------------------------------------------------------
    /**
     * Tokenizes a list.
     *
     * @param list List to tokenize
     * @param separators Separators for elements in the list
     * @param tokens Output tokens
     */
    //---------------------------------------------------------------------
    public void tokenize(String list, String separators, StringList tokens)
    {
        TextBuffer token = new TextBuffer();
        Tokenizer tokenizer = new Tokenizer();

        // The output is cleared even when the input has no tokens.
        tokens.clear();
        tokenizer.setInput(list, separators);

        while (tokenizer.hasMoreTokens())
        {
            token.setValue(tokenizer.nextToken());
            token.trim();

            // Parts that are empty after trimming are dropped. For example "a, ,b" with separator
            // "," gives a and b.
            if (token.length() > 0)
                tokens.add(token.getValue());
        }
    }

    /**
     * Check if two strings are matching
     * @param input      string to match
     * @param name       pattern to match to
     * @return           true if string input matches name
     */
    public static boolean matches(final String input, final String name)
    {
        // A new local buffer is used, so this static helper shares no state between callers.
        TextBuffer sb = new TextBuffer();
        sb.setValue(input);
        return sb.matches(name);
    }

    /**
     * Check if a string starts with a prefix
     * @param value      string to match
     * @param prefix      string to check prefix against
     * @return           true if string starts with prefix
     */
    public boolean startsWith(final String value,final String prefix)
    {
        TextBuffer sb = new TextBuffer();
        sb.setValue(value);
        return sb.startsWith(prefix);
    }

    public boolean containsValue(String value, String key)
    {
        // check if value contains key
        this.buffer.setValue(value);
        return this.buffer.contains(key);
    }

    /**
     * Formats a message pattern with one argument.
     */
    public String formatOne(final String message,final String arg)
    {
        this.buffer.setValue (message);
        this.buffer.replace("{0}", arg);
        return this.buffer.getValue ();
    }
    /**
     * Formats messages with two arguments.
     */
    public String format(final String message,final String arg0,final String arg1)
    {
        this.buffer.setValue (message);
        // {0} is replaced first, so "{1}" inside arg0 is replaced by arg1 in the next step. For
        // example "{0}-{1}" with "x{1}" and "y" gives "xy-" followed by "y".
        this.buffer.replace("{0}", arg0);
        this.buffer.replace("{1}", arg1);
        return this.buffer.getValue ();
    }

   /**
     * Appends a text to a message without replacing a pattern.
     */
    public String formatRaw(final String message,final String arg0)
    {
        this.buffer.setValue (message);
        this.buffer.append(arg0);
        return this.buffer.getValue ();
     }

    /**
     * Removes the given number of leading characters from a string.
     */
    public String truncate(final String input,final int count)
    {
       this.buffer.setValue(input);
       // A count at or beyond the length gives an empty string instead of going to removeLeading.
       // For example "abc" with 5 gives "", and with 1 gives "bc".
       if (count >= this.buffer.length ())
       {
           this.buffer.clear();
           return this.buffer.getValue ();
       }

       this.buffer.removeLeading(count);
       return this.buffer.getValue ();
   }

    public String substring(final String value, final int start, final int length)
    {
        this.buffer.setValue (value);
        this.buffer.substring(start, length);
        return this.buffer.getValue ();
    }

    /**
     * Formats an integer according to pattern.
     */
    public String formatInt(String pattern,int arg)
    {
        TextBuffer sb = new TextBuffer();
        sb.appendInt (arg);
        // The digits replace {0}. For example "n={0}" with 42 gives "n=42". The shared buffer is
        // overwritten by formatOne.
        return formatOne(pattern,sb.getValue ());
    }
    /**
     * Gets index of requested token starting from specific index.
     */
    public int indexOf(String token, String value, int pos)
    {
        this.buffer.setValue (token);
        // Searches for value inside token, starting at pos; the parameter names are the other way
        // round from what the search does.
        return this.buffer.indexOfFrom(value, pos);
    }

    /**
     * Retrieves the log listener.
     * @return The listener.
     */
    public LogListener getListener()
    {
        return this.listener;
    }

    /**
     * Sets the log event listener.
     * @param listener The listener.
     */
    public void setListener(LogListener listener)
    {
        this.listener = listener;
    }

    /**
     * Fires an event to the listener.
     * @param eventText The event text.
     * @param level Type of event.
     */
    public void fireEvent(String eventText, int level)
    {
        // fire event to listener.
        if (this.listener != null)
            this.listener.log(eventText, level);
    }

    /**
     * Fires a warning to the listener.
     * @param warningText The warning text.
     */
    public void warn(String warningText)
    {
        // fire warning to listener.
        fireEvent(warningText, 2);
    }

    /**
     * Fires an error to the listener.
     * @param errorText The error text.
     */
    public void error(String errorText)
    {
        // fire error to listener.
        fireEvent(errorText, 3);
    }

    /**
     * Resets the flags when they equal the given value, otherwise sets them to the given value.
     */
    public void toggleOrSet(FlagSet other, int flagBit)
    {
        // check if flag already set.
        if (other.getFlags() == flagBit)
        {
            // flag set, so remove it.
            other.reset();
        }
        else
            // flag not set, set it.
            other.setFlags(flagBit);
    }


}
