package SolviVan;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Counts requests per key and blocks a key once it reaches the limit.
 *
 */
public class RateLimiter {

	/* Constants */

	private static final long DURATION = 1000 * 60 * 3;	// 3 minutes
	private static final int LIMIT = 5;					// 5 queries per rate-limiting period
	private static final long BLOCK_TIME = 1000 * 60 * 10; // 10 minutes block time if limit is reached

    private static final long CLEANUP_INTERVAL = 60000;   //check interval for hashtable run

    /* Fields */

	private CountingSketch limiter;	/** The counting limiter instance. */
	private Hashtable<String, Entry> blocked = new Hashtable<String, Entry>(); /** key => entry table. */
	
	private final Object lock = new Object(); //synchronized request and block
	
	private long windowStart;
    private long cleanupAt;

	public RateLimiter() {
		reset();
        cleanupAt = System.currentTimeMillis() + CLEANUP_INTERVAL;
	}

	/* Methods */

	public boolean isBlocked(String key) {
		
		synchronized(lock){
			
			if(isWindowExpired())
				reset();
	
			if(isCleanupDue())
			    removeExpired();
			
			Entry entry = blocked.get(key);
			if (entry != null && !entry.isExpired())
				return true;

			limiter.add(key);
	
			if (limiter.count(key) >= LIMIT) {
				blocked.put(key, new Entry(key, BLOCK_TIME));
				return true;
			}
			
			return false;
		}
	}

    private boolean isCleanupDue() {

        return cleanupAt < System.currentTimeMillis();
    }
	
	private boolean isWindowExpired(){
	    
	    return this.windowStart + DURATION < System.currentTimeMillis();
    }

    private void removeExpired() {

        Vector<String> inactive = new Vector<String>();

        for (Enumeration e = blocked.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();

            Entry entry = blocked.get(key);

            if (entry.isExpired())
                inactive.add(key);
        }

        for (String stale : inactive) {
            blocked.remove(stale);
        }
    }

    private void reset() {

        limiter = new CountingSketch(Math.pow(10, -7), 0.0005);

        windowStart = System.currentTimeMillis();
    }

    /* Nested Types */

	static class Entry {
		public String key;		/** The blocked key. */
		public long expiresAt;	/** Expiration date/time stamp. */

		/**
		 *
		 *	@param key	The key value of this entry.
		 *
		 *	@param ttl	The time-to-live in milliseconds.
		 */
		public Entry(String key, long ttl) {
			this.key = key;
			this.expiresAt = System.currentTimeMillis() + ttl;
		}

		/* Methods */

		public boolean isExpired() {
			return expiresAt < System.currentTimeMillis();
		}
	}
}
