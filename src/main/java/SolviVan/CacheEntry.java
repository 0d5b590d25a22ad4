/*
 * Holds a key/value byte pair with a creation time and a label, plus extended fields (token, salt,
 * age offset, max age, version) that update overwrites in place so one object can be reused.
 * Validity depends on the mode: with a non-empty token the entry lives maxAgeSeconds, otherwise it
 * needs a non-empty key and lives a fixed ten hours. Reported age adds the offset to the real
 * elapsed time.
 */
package SolviVan;

/**
 * Generic cache container.
 *
 */
public class CacheEntry {

    private byte[] key;
    private byte[] value;
    private long createdAt;
    private String label;

    //extended mode
    private long maxAgeSeconds = 0;
    private long offset = 0;
    private byte[] salt = SecurityConfig.EMPTY_BYTES;
    private byte[] token = SecurityConfig.EMPTY_BYTES;
    private int version = 0;

    //NO EMPTY CONSTRUCTOR!!
    public CacheEntry(byte[] key, byte[] value) {
        this.key = key;
        this.value = value;

        this.createdAt = System.currentTimeMillis();
    }

    public void set(byte[] key, byte[] value, byte[] token,
                    long maxAgeSeconds, String label){

        // Resets the extended fields: offset and version become 0 and salt becomes
        // SecurityConfig.EMPTY_BYTES. Key, value, token, max age and label take the given values.
        this.update(key, value, token, maxAgeSeconds, 0, SecurityConfig.EMPTY_BYTES, label, 0);
    }

    //cache entry reuse
    public void update(byte[] key, byte[] value, byte[] token,
                       long maxAgeSeconds, long offset, byte[] salt,
                       String label, int version){

        this.key = key;
        this.value = value;

        // Restarts the clock, so a reused entry's age and validity count from this call and not
        // from construction.
        this.createdAt = System.currentTimeMillis();

        this.label = label;

        this.maxAgeSeconds = maxAgeSeconds;
        this.offset = offset;
        this.salt = salt;
        this.token = token;

        this.version = version;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }

	/* token/salt mode */

    public boolean isExtended(){

        return this.offset > 0
            || salt.length > 0;
    }

    public byte[] getToken() {
        return token;
    }

    public byte[] getSalt() {
        return salt;
    }

    public long getAge(){

        // The offset is added in milliseconds. For example, an entry created 2000 ms ago with
        // offset 500 reports 2500.
        return System.currentTimeMillis()
            - this.createdAt
            + this.offset;
    }

    public int getVersion() {
        return version;
    }

	/* label */

    public void setLabel(String label){

        this.label = label;
    }

    public boolean matchesLabel(String other){

        if(other != null)
            return other.equals(this.label);

        return false;
    }

    public String getKeyHash(){

        return hashBytes(key);
    }

    /**
     * Validity check based on timestamp and age.
     *
     */
    public boolean isValid() {

        // Token mode: maxAgeSeconds 60 keeps the entry valid until 60000 ms after createdAt.
        // maxAgeSeconds 0 makes it invalid at once, because the current time is never below
        // createdAt.
        if (token.length > 0) {

            return System.currentTimeMillis()
                < this.createdAt + (maxAgeSeconds * 1000L);
        } else if(key == null || key.length == 0){

            return false;
        }

        //10 hours - 1000 * 60 * 60 * 10
        return System.currentTimeMillis()
            < this.createdAt + 36000000;
    }

	/* Helper Methods */

    /**
     * Checks whether this entry was created before the passed one.<br>
     * Returns true if the passed entry is null.
     *
     */
    public boolean isOlderThan(CacheEntry other) {
        if (other == null)
            return true;

        // The comparison is strict, so two entries created in the same millisecond are not older
        // than each other.
        return this.createdAt < other.createdAt;
    }

    /**
     * Hashes the given bytes into a string.
     *
     */
    public static String hashBytes(byte[] bytes){

        return StringUtils.encode(Hashing.hash(bytes, true));
    }

    /**
     * Compares a key byte array to the key byte array of this entry.
     *
     */
    public boolean matchesKey(byte[] other) {
        // A null argument or a null key throws NullPointerException here. Arrays are compared byte
        // by byte, not by reference.
        if (other.length != this.key.length) {
            return false;
        }

        for (int i = 0; i < other.length; ++i) {
            if (other[i] != this.key[i]) {
                return false;
            }
        }

        return true;
    }
}
