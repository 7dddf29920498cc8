/*
 * Models a file or folder in a browsing tree, with child entries kept in a Vector. compare puts
 * folders before files and then orders by name ignoring case. The is-methods test the lowercased
 * name's ending, equals matches on uniqueKey, and findChild scans only the direct children.
 */
package app.widgets;

import app.model.ItemComparator;

import java.util.Vector;

public final class FileEntry implements ItemComparator {
	public String fileName;

	public Vector children = new Vector();

	public String uniqueKey;

	public boolean isFolder;

	/**
	 * A folder gets the prefix "1" and a file "2" before lowercasing, so folder "Zeta" ("1zeta")
	 * sorts before file "a.fb2" ("2a.fb2").
	 */
	public final int compare(final Object obj) {
		final FileEntry s = (FileEntry) obj;

		final String s1 = new StringBuffer(String.valueOf(this.isFolder ? "1"
				: "2")).append(this.fileName).toString().toLowerCase();
		final String s2 = new StringBuffer(String.valueOf(s.isFolder ? "1"
				: "2")).append(s.fileName).toString().toLowerCase();
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}

	public final boolean isFb2() {
		boolean result = false;
		if (this.fileName != null) {
			result = this.fileName.toLowerCase().endsWith("fb2");
		}
		return result;
	}

	public final boolean isGzip() {
		boolean result = false;
		if (this.fileName != null) {
			result = this.fileName.toLowerCase().endsWith("gz");
		}
		return result;
	}

	public final boolean isZip() {
		boolean result = false;
		if (this.fileName != null) {
			result = this.fileName.toLowerCase().endsWith("zip");
		}
		return result;
	}

	public final boolean equals(Object o) {
		if ((o == null) || !(o instanceof FileEntry)) {
			return false;
		} else {
			FileEntry fd = (FileEntry) o;
			return fd.uniqueKey.equals(this.uniqueKey);
		}
	}

	public final FileEntry findChild(String name) {
		for (int i = 0; i < this.children.size(); i++) {
			FileEntry fd = (FileEntry) this.children.elementAt(i);
			// Exact, case-sensitive match; the first matching child is returned.
			if (fd.fileName.equals(name)) {
				return fd;
			}
		}
		return null;
	}
}
