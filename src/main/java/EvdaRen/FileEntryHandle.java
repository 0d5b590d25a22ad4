/*
 * Holds the state of one file-system entry, which is either opened as a random-access file or
 * listed as a directory. Flag bits record listing (4, set by the constructor), readable (1),
 * writable (2) and deleted (0x80). open builds its File from getFullPath, so setFullPath must come
 * first, and it dispatches on those flags and the access value. read and write then work at
 * absolute offsets, while nextEntry walks the listing that open built.
 */
package EvdaRen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FileEntryHandle {
	public int flags;
	public String name;
	public String path;
	public String fullPath;
	public RandomAccessFile file;
	public String[] entries;
	/**
	 * Cursor into entries; each listing resets it to 0 and nextEntry advances it.
	 */
	public int entryIndex;
	/**
	 * The access value from the last open, passed to FileUtil.accepts when entries are filtered.
	 */
	private int depth;
	private boolean append = false;
	private EntryFilter handler;

	public FileEntryHandle(String fileName, boolean isListing) {
		if (isListing) {
			this.flags |= 4;
		}
		this.path = fileName;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return this.path;
	}

	public String getFullPath() {
		return this.fullPath;
	}

	public void setFullPath(String fp) {
		this.fullPath = fp;
	}

	public void setEntries(String[] entries) {
		this.entries = entries;
	}

	public void setHandler(EntryFilter handler) {
		this.handler = handler;
	}

	public EntryFilter getHandler() {
		return this.handler;
	}

	public boolean isMarkedDeleted() {
		return (this.flags & 0x80) != 0;
	}

	public void markDeleted() {
		this.flags |= 128;
	}

	public boolean isListing() {
		return (this.flags & 0x4) != 0;
	}

	public boolean isReadable() {
		return (this.flags & 0x1) != 0;
	}

	public boolean isWritable() {
		return (this.flags & 0x2) != 0;
	}

	public boolean isClosed() {
		return this.file == null;
	}

	/**
	 * A deleted handle returns 0 before touching the disk, and access values above 4 go to
	 * openUnsupported, which throws.
	 */
	public int open(int mode, int options, EntryFilter hndl, int access)
			throws IOException {
		this.depth = access;
		if (isMarkedDeleted()) {
			return 0;
		}
		File f = new File(getFullPath());

		if (isListing()) {
			return listEntries(f, options);
		}
		if (access <= 4) {
			return openFile(f, options, hndl);
		}
		return openUnsupported(f, mode, options, hndl);
	}

	public int read(byte[] b, long absOffset) throws IOException {
		if (this.file == null) {
			return 0;
		}
		// Reading at or past the end returns 0 without seeking.
		if (absOffset >= this.file.length()) {
			return 0;
		}

		this.file.seek(absOffset);
		return this.file.read(b);
	}

	public void write(byte[] b, long absOffset) throws IOException {
		if (this.file == null) {
			return;
		}
		// Writing beyond the end first grows the file to the offset. In append mode the offset is
		// then replaced by the current length.
		if (absOffset > this.file.length()) {
			this.file.setLength(absOffset);
		}
		if (this.append) {
			absOffset = this.file.length();
		}
		this.file.seek(absOffset);
		this.file.write(b);
	}

	public boolean nextEntry(String[] name, EntryFilter hndl, boolean deep) {
		if ((!isListing()) || (this.entries == null)) {
			return false;
		}
		while (this.entryIndex < this.entries.length) {
			name[0] = this.entries[(this.entryIndex++)];
			// A deleted handle yields every remaining entry without filtering. name[0] receives
			// the entry, so the caller's array needs at least one slot.
			if (isMarkedDeleted()) {
				return true;
			}
			if (FileUtil.accepts(new File(this.fullPath, name[0]), hndl, this.depth, deep)) {
				return true;
			}
		}
		return false;
	}

	public void close() {
		if (this.file != null) {
			try {
				this.file.close();
			} catch (IOException localIOException) {
			}
			// Nulling the field makes isClosed true and turns later reads and writes into no-ops.
			this.file = null;
		}
	}

	private int openFile(File f, int options, EntryFilter hndl) throws IOException {
		// Option bits: 1 marks readable, 2 opens "rw" and marks writable, 8 allows a missing file,
		// 0x10 deletes an existing file, 0x20 rejects an existing file with 11, and 4 turns on
		// append. Because the delete runs first, 0x10|0x20 on an existing file gets past the 0x20
		// check. Example: 0x2|0x8 on a missing file creates it, while 0x8 alone keeps mode "r" and
		// RandomAccessFile throws.
		String o = "r";
		if ((options & 0x1) != 0) {
			this.flags |= 1;
		}
		if ((options & 0x2) != 0) {
			o = o + "w";
			this.flags |= 2;
		}
		if ((options & 0x8) == 0) {
			if (!f.exists()) {
				return 2;
			}
		}
		if ((options & 0x10) != 0) {
			if (f.exists()) {
				f.delete();
			}
		}
		if ((options & 0x20) != 0) {
			if (f.exists()) {
				return 11;
			}
		}
		if ((options & 0x4) != 0) {
			this.append = true;
		}

		this.file = new RandomAccessFile(f, o);
		return 0;
	}

	@SuppressWarnings("resource")
	private int openUnsupported(File f, int mode, int options, EntryFilter hndl)
			throws IOException {
		throw new StatusException(-1, "Not supported yet");
	}

	private int listEntries(File dir, int options) throws IOException {
		// A non-directory returns 19, and a dir.list() that gives null returns 3.
		if (!dir.isDirectory()) {
			return 19;
		}
		this.entryIndex = 0;
		this.entries = dir.list();
		if (this.entries == null) {
			return 3;
		}
		for (int i = 0; i < this.entries.length; i++) {
			this.entries[i] = baseName(this.entries[i]);
		}
		// Option bit 1 drops the names that FileUtil.isExcluded rejects and rebuilds entries as a
		// shorter array.
		if ((options & 0x1) == 1) {
			Vector<String> l = new Vector<String>();
			for (int i = 0; i < this.entries.length; i++) {
				if (!FileUtil.isExcluded(new File(getFullPath() + "\\" + this.entries[i]))) {
					l.add(this.entries[i]);
				}
			}
			this.entries = new String[l.size()];
			for (int i = 0; i < this.entries.length; i++) {
				this.entries[i] = ((String) l.get(i));
			}
		}
		return 0;
	}

	private String baseName(String filePath) {
		return new File(filePath).getName();
	}
}
