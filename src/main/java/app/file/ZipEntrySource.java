/*
 * One entry of a zip archive, found through the archive's central directory. open turns a path
 * "zipfile:<zip url>,<entry name>" into a StreamSource over the entry's bytes; openStream gives
 * those bytes from the start, inflated (method 8) or as stored (method 0). Entry names are UTF-8
 * when general purpose flag bit 11 is set, else DOS code page 866.
 */
package app.file;

import app.text.Log;
import lang.TextCodecs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class ZipEntrySource {

	private static final int END_SIGNATURE = 0x06054b50;

	private static final int CENTRAL_SIGNATURE = 0x02014b50;

	/** The opened zip file, closed by the StreamSource reading this entry. */
	BookReader archive;

	String name;

	private int method;

	private int compressedSize;

	private int size;

	private int localOffset;

	private int dataOffset;

	private ZipEntrySource(BookReader archive) {
		this.archive = archive;
	}

	/**
	 * The entry name is everything after the first comma.
	 */
	static BookReader open(String path, String encoding) {
		String location = path.substring("zipfile:".length());
		int comma = location.indexOf(',');
		String entryName = location.substring(comma + 1);
		String zipUrl = location.substring(0, comma);
		BookReader archive = BookReader.open(zipUrl, "iso");
		Vector entries = readEntries(archive);
		for (int i = 0; i < entries.size(); i++) {
			ZipEntrySource entry = (ZipEntrySource) entries.elementAt(i);
			if (entry.name.equals(entryName)) {
				// the local header repeats the name and has its own extra field length
				archive.seek(entry.localOffset + 26);
				int nameLength = archive.readInt16LE();
				int extraLength = archive.readInt16LE();
				entry.dataOffset = entry.localOffset + 30 + nameLength + extraLength;
				return new StreamSource(path, entry, true, encoding);
			}
		}
		archive.close();
		throw rethrow(new IOException("No entry " + entryName + " in " + zipUrl));
	}

	/**
	 * Reads the central directory, one ZipEntrySource per entry (directories, whose names end in
	 * "/", included). An archive without an end of central directory record has no entries.
	 */
	static Vector readEntries(BookReader archive) {
		Vector entries = new Vector();
		// the end record is 22 bytes plus a comment of up to 65535 bytes, at the end of the file
		int tailLength = Math.min(archive.length, 22 + 65535);
		byte[] tail = new byte[tailLength];
		archive.seek(archive.length - tailLength);
		archive.read(tail, 0, tailLength);
		int end = -1;
		for (int i = tailLength - 22; i >= 0 && end < 0; i--) {
			if (int32(tail, i) == END_SIGNATURE) {
				end = i;
			}
		}
		if (end < 0) {
			return entries;
		}
		int count = int16(tail, end + 10);
		int directoryOffset = int32(tail, end + 16);

		int header = directoryOffset;
		for (int i = 0; i < count; i++) {
			archive.seek(header);
			if (archive.readInt32LE() != CENTRAL_SIGNATURE) {
				break;
			}
			ZipEntrySource entry = new ZipEntrySource(archive);
			archive.seek(header + 8);
			int flags = archive.readInt16LE();
			entry.method = archive.readInt16LE();
			archive.seek(header + 20);
			entry.compressedSize = archive.readInt32LE();
			entry.size = archive.readInt32LE();
			int nameLength = archive.readInt16LE();
			int extraLength = archive.readInt16LE();
			int commentLength = archive.readInt16LE();
			archive.seek(header + 42);
			entry.localOffset = archive.readInt32LE();
			byte[] nameBytes = new byte[nameLength];
			archive.read(nameBytes, 0, nameLength);
			entry.name = new String(TextCodecs.decoder.decode(nameBytes,
					(flags & 0x800) != 0 ? "utf-8" : "dos"));
			entries.addElement(entry);
			header += 46 + nameLength + extraLength + commentLength;
		}
		return entries;
	}

	InputStream openStream() throws IOException {
		if (this.method == 8) {
			return new InflaterStream(
					PartialReader.of(this.archive, this.dataOffset, this.compressedSize, "iso"),
					this.size);
		}
		if (this.method == 0) {
			return new StoredStream(PartialReader.of(this.archive, this.dataOffset, this.size, "iso"));
		}
		throw new IOException("Unsupported zip compression method " + this.method);
	}

	static void closeStream(InputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException ex) {
			Log.error("ZipEntrySource.closeStream", ex);
		}
	}

	private static int int16(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
	}

	private static int int32(byte[] b, int at) {
		return int16(b, at) | int16(b, at + 2) << 16;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The bytes of a stored entry. Closing it leaves the archive open.
	 */
	private static final class StoredStream extends InputStream {
		private final PartialReader source;

		private final byte[] oneByte = new byte[1];

		StoredStream(PartialReader source) {
			this.source = source;
		}

		public int read() {
			return this.read(this.oneByte, 0, 1) > 0 ? this.oneByte[0] & 0xff : -1;
		}

		public int read(byte[] buffer, int offset, int length) {
			if (length == 0) {
				return 0;
			}
			int count = this.source.read(buffer, offset, length);
			return count > 0 ? count : -1;
		}

		public int available() {
			return this.source.length - this.source.position();
		}
	}
}
