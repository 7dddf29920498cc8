/*
 * Pull reader over a book's characters, backed by kXML2's KXmlParser in relaxed mode (unknown
 * entities such as &nbsp; and stray text are let through). The parser is fed one char per read, so
 * getPosition, the count of chars handed over, stays within the parser's small lookahead of where
 * it stands; the same book in the same encoding always gives the same positions. Event codes are
 * XmlPull's: 1 end of document, 2 start tag, 3 end tag, 4 text. Parser and input failures are
 * thrown on unchecked, as a ParseException carrying the position.
 */
package app.parse;

import app.file.BookReader;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;

public final class XmlReader {

	private static final String FEATURE_RELAXED = "http://xmlpull.org/v1/doc/features.html#relaxed";

	private KXmlParser parser;

	private BookReader source;

	private char[] chunk = new char[1024];

	private int chunkPos;

	private int chunkLen;

	private int position;

	public void setInput(BookReader source) {
		this.source = source;
		this.chunkPos = 0;
		this.chunkLen = 0;
		this.position = 0;
		try {
			this.parser = new KXmlParser();
			this.parser.setFeature(FEATURE_RELAXED, true);
			this.parser.setInput(new CharFeed(this));
			// the one HTML entity common in books; other unknown entities are left out of the text
			this.parser.defineEntityReplacementText("nbsp", "\u00a0");
		} catch (Exception ex) {
			throw fail(ex);
		}
	}

	public int next() {
		try {
			return this.parser.next();
		} catch (Exception ex) {
			throw fail(ex);
		}
	}

	public String getName() {
		return this.parser.getName();
	}

	public String getText() {
		return this.parser.getText();
	}

	/**
	 * Without namespace processing an attribute keeps its prefix, so ns "" with "l:href" finds
	 * l:href="#cover".
	 */
	public String getAttribute(String ns, String name) {
		return this.parser.getAttributeValue(ns, name);
	}

	/**
	 * Skips from a start tag to its matching end tag.
	 */
	public void skip() {
		try {
			this.parser.skipSubTree();
		} catch (Exception ex) {
			throw fail(ex);
		}
	}

	public int getPosition() {
		return this.position;
	}

	/**
	 * The encoding named in the XML declaration, or null when there is none.
	 */
	public String getEncoding() {
		return this.parser.getInputEncoding();
	}

	public String getPositionDescription() {
		return this.parser.getPositionDescription();
	}

	public void close() {
		if (this.source != null) {
			this.source.close();
			this.source = null;
		}
	}

	// hands out the next buffered char, refilling from the book; -1 at its end
	private int nextChar() {
		if (this.chunkPos >= this.chunkLen) {
			if (this.source == null) {
				return -1;
			}
			int count = this.source.read(this.chunk);
			if (count <= 0) {
				return -1;
			}
			this.chunkPos = 0;
			this.chunkLen = count;
		}
		++this.position;
		return this.chunk[this.chunkPos++];
	}

	private RuntimeException fail(Exception ex) {
		if (ex instanceof RuntimeException) {
			return (RuntimeException) ex;
		}
		return rethrow(new ParseException(null, this, ex));
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final class CharFeed extends Reader {
		private final XmlReader owner;

		CharFeed(XmlReader owner) {
			this.owner = owner;
		}

		public int read(char[] buffer, int offset, int length) throws IOException {
			if (length == 0) {
				return 0;
			}
			int c = this.owner.nextChar();
			if (c < 0) {
				return -1;
			}
			buffer[offset] = (char) c;
			return 1;
		}

		// the book itself is closed by XmlReader.close
		public void close() {
		}
	}
}
