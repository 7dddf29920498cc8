/*
 * Base for readers that serve a book's bytes by position and turn them into characters. open picks
 * the concrete reader from the path, and subclasses supply byte reads, seeking and closing.
 * read(char[]) builds on them: it decodes UTF-8 here one code point at a time through readByte and
 * passes other encodings to TextCodecs.
 */
package app.file;

import app.text.AppUtils;
import app.text.Log;
import lang.TextCodecs;

public abstract class BookReader {

	public String path;

	public int length;

	private byte[] scratch = new byte[4];

	private String encoding;

	public static BookReader open(String path, String encoding) {
		// zipfile: paths go to ZipEntrySource, paths that FileBookReader.isGzip accepts go to
		// FileBookReader, and all others go to FileSource.
		if (path.startsWith("zipfile:")) {
			return ZipEntrySource.open(path, encoding);
		}
		if (FileBookReader.isGzip(path)) {
			return FileBookReader.open(path, encoding);
		}
		return FileSource.open(path, encoding);
	}

	protected BookReader(String path, String encoding) {
		this.path = path;
		this.encoding = encoding;
	}

	public abstract void close();

	public abstract int position();

	public abstract void seek(int i);

	protected abstract int read(byte[] buffer, int bufferOffset, int bufferLength);

	public final int read(char[] buffer) {
		return this.read(buffer, 0, buffer.length);
	}

	public final int read(char[] buffer, int bufferOffset, int bufferLength) {
		// Any decoding failure is printed and reported as -1, the same value as end of input.
		if ("utf-8".equals(encoding)) {

			try {
				return this.decodeUtf8(buffer, bufferOffset, bufferLength);
			} catch (Exception ex) {
				ex.printStackTrace();
				return -1;
			}
		}

		// The bytes land at the same offset the chars will use, and a read of zero bytes is
		// reported as -1. Only the bytes actually read are decoded, and one char per byte read is
		// copied back.
		byte[] bytes = new byte[buffer.length];
		int i;
		if ((i = this.read(bytes, bufferOffset, bufferLength)) == 0) {
			return -1;
		}

		byte[] byteArray = new byte[i];
		System.arraycopy(bytes, bufferOffset, byteArray, 0, i);

		System.arraycopy(TextCodecs.decoder.decode(byteArray, encoding), 0, buffer,
				bufferOffset, i);
		return i;
	}

	/**
	 * Decodes up to bufferLength code points into a temporary array, then copies as many as were
	 * counted to the caller. A failure part way keeps what was already decoded, and if nothing was
	 * decoded the result is -1.
	 */
	private int decodeUtf8(char[] buffer, int bufferOffset, int bufferLength) {
		char[] decoded = new char[bufferLength];
		int[] pair = new int[2];

		int offset = 0;
		int index = 0;

		try {
			int codepoint;
			for (; offset < bufferLength && (codepoint = this.readUtf8Codepoint()) != -1; ++offset) {
				++index;
				if (codepoint <= 0xffff) {
					// a byte order mark at the very start is not copied
					if (index != 1 || codepoint != 0xfeff) {
						decoded[offset] = (char) codepoint;
						continue;
					}
					// the mark takes no place in the output
					--index;
					--offset;
				} else {
					// split into a surrogate pair
					// For U+1F600, plane becomes 0, the middle six bits are 0x3D and the low ten
					// bits are 0x200, giving 0xD83D and 0xDE00.
					int rest = codepoint;
					int plane = rest >> 16 & 0x1f;
					plane--;
					rest = rest >> 10 & 0x3f;
					int low = codepoint & 0x3ff;
					pair[0] = 0xd800 | (plane << 6 | rest);
					pair[1] = 0xdc00 | low;
					decoded[offset] = (char) pair[0];
					// the low half takes the next place; without one, the character's four bytes
					// are left for the next call
					if (offset + 1 < bufferLength) {
						decoded[++offset] = (char) pair[1];
						++index;
					} else {
						this.seek(this.position() - 4);
						--index;
					}
				}
			}
		} catch (Exception ex) {
		}

		System.arraycopy(decoded, 0, buffer, bufferOffset, index);
		if (index == 0)
			return -1;

		return index;
	}

	/**
	 * A lead byte sets how many 10xxxxxx bytes follow and supplies the top bits, each of those
	 * bytes adds six more bits, and any other byte starts over. E2 82 AC gives 0x2000, then
	 * 0x2080, then 0x20AC. Returns -1 if readByte returns -1 first.
	 */
	private int readUtf8Codepoint() {
		int codepoint = -1;
		boolean done = false;

		try {
			int value = 0;
			int pending = 0;
			byte current;
			while (!done && (current = this.readByte()) != -1) {
				if (pending > 0 && (current & 0xc0) == 128) {
					--pending;
					value |= (current & 0x3f) << pending * 6;
					if (pending == 0) {
						codepoint = value;
						done = true;
					}
				} else {
					value = 0;
					pending = 0;
					if ((current & 0x80) == 0) {
						codepoint = current;
						done = true;
					} else if ((current & 0xe0) == 192) {
						pending = 1;
						value = (current & 0x1f) << 6;
					} else if ((current & 0xf0) == 224) {
						pending = 2;
						value = (current & 0xf) << 12;
					} else if ((current & 0xf8) == 240) {
						pending = 3;
						value = (current & 7) << 18;
					}
				}
			}
		} catch (Exception ex) {
		}
		return codepoint;
	}

	/**
	 * The scratch is cleared first, so bytes that are not read count as zero; 01 02 00 00 gives
	 * 513.
	 */
	public final int readInt32LE() {
		this.scratch[0] = 0;
		this.scratch[1] = 0;
		this.scratch[2] = 0;
		this.scratch[3] = 0;
		this.read(this.scratch, 0, 4);
		int i = this.scratch[0] & 0xff;
		i += (this.scratch[1] & 0xff) << 8;
		i += (this.scratch[2] & 0xff) << 16;
		return i += (this.scratch[3] & 0xff) << 24;
	}

	public final int readInt16LE() {
		this.scratch[0] = 0;
		this.scratch[1] = 0;
		this.read(this.scratch, 0, 2);
		int i = this.scratch[0] & 0xff;
		i += (this.scratch[1] & 0xff) << 8;
		return i;
	}

	public abstract byte readByte();

	/**
	 * The path must be one that open routes to FileSource, or the cast fails. Text is read in
	 * 512-char chunks and split on newlines, and a trailing carriage return is dropped from each
	 * line.
	 */
	public static String[] readLines(String path, String encoding) {
		Log.trace(new StringBuffer("Loading file from resource: ").append(path)
				.append(", encoding = ").append(encoding).toString());
		FileSource fileSource = (FileSource) BookReader.open(path, encoding);

		char[] chars = new char[512];
		StringBuffer stringBuffer = new StringBuffer();
		int count = fileSource.read(chars, 0, 512);
		while (count > 0) {
			stringBuffer.append(chars, 0, count);
			count = fileSource.read(chars);
		}
		fileSource.close();

		String text = stringBuffer.toString();
		String[] lines = AppUtils
				.split(text, "\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].endsWith("\r")) {
				lines[i] = lines[i].substring(0, lines[i].length() - 1);
			}
		}
		return lines;
	}

}
