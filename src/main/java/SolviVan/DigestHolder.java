/*
 * Holds two names and a source of encoded bytes, and serves MD5, SHA1 and SHA256 digests of those
 * bytes, each computed on first request and kept in its own cache field.
 */
package SolviVan;

class DigestHolder {
	String firstName = "";
	String secondName = "";
	String md5Cache = "";
	String sha1Cache = "";
	String sha256Cache = "";
	EncodedData source = null;
	boolean sourceLoaded = false;

	/**
	 * An empty cache means "not computed yet"; with no source the getter keeps returning the empty
	 * string, and a later assigned source is hashed on the next call.
	 */
	public String getMd5() {
		if (md5Cache.length() == 0) {
			if (source != null)
				md5Cache = HashUtil.digest("MD5", source.getEncoded());
		}
		return md5Cache;
	}

	public String getSha1() {
		if (sha1Cache.length() == 0) {
			if (source != null)
				sha1Cache = HashUtil.digest("SHA1", source.getEncoded());
		}
		return sha1Cache;
	}

	public String getSha256() {
		if (sha256Cache.length() == 0) {
			if (source != null)
				sha256Cache = HashUtil.digest("SHA256", source.getEncoded());
		}
		return sha256Cache;
	}
}
