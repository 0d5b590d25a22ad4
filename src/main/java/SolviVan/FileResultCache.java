/*
 * Caches entry lists per file path. Each list is stamped with the file's modification time when it
 * is put, so that get can discard it once the file changes. All access locks on the entry vector.
 */
package SolviVan;

import java.io.File;
import java.util.Vector;

class FileResultCache {

	private Vector<CacheEntry> entries = new Vector<CacheEntry>();

	public void put(String path, Vector<EntryRecord> entry) {
		synchronized (entries) {
			// Stays 0 when the file is missing, and a 0 stamp is never treated as stale.
			long lastMod = 0;
			if (new File(path).exists()) {
				lastMod = new File(path).lastModified();
			}
			CacheEntry ce = find(path);
			if (ce == null) {
				ce = new CacheEntry();
				entries.add(ce);
			}
			ce.path = path;
			ce.lastModified = lastMod;
			ce.entries = entry;
		}
	}

	public Vector<EntryRecord> get(String path) {
		synchronized (entries) {
			CacheEntry ce = find(path);
			if (ce == null) {
				return null;
			}
			// File.lastModified gives 0 for a missing file, so deleting a stamped file also makes
			// the entry stale.
			if (ce.lastModified != 0L && ce.lastModified != new File(path).lastModified()) {
				return null;
			}
			return ce.entries;
		}
	}

	/**
	 * Linear scan by path; callers hold the lock on entries.
	 */
	private CacheEntry find(String path) {
		for (int i = 0; i < entries.size(); i++) {
			if (StringHelper.equalsText(entries.get(i).path, path)) {
				return entries.get(i);
			}
		}
		return null;
	}

}
