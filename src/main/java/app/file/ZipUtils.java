/*
 * Zip archive helpers for the file browser, the book import and the download queue.
 */
package app.file;

import app.text.Log;

import java.util.Vector;

public final class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Names of the files in the zip at zipUrl, in directory order and without the directory
	 * entries. An archive that cannot be read is logged and lists nothing.
	 */
	public static String[] listEntries(String zipUrl) {
		Vector names = new Vector();
		BookReader archive = null;
		try {
			archive = BookReader.open(zipUrl, "iso");
			Vector entries = ZipEntrySource.readEntries(archive);
			for (int i = 0; i < entries.size(); i++) {
				String name = ((ZipEntrySource) entries.elementAt(i)).name;
				if (!name.endsWith("/")) {
					names.addElement(name);
				}
			}
		} catch (Exception ex) {
			Log.error("ZipUtils.listEntries " + zipUrl, ex);
		} finally {
			if (archive != null) {
				archive.close();
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public static boolean isArchive(String name) {
		return name.toLowerCase().endsWith(".zip");
	}
}
