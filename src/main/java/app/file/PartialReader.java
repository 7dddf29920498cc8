/*
 * Serves a slice of another reader, from a byte offset for a given length, as a reader whose
 * positions start at zero. Each call adds or subtracts the offset and forwards to the source,
 * which close also closes.
 */
package app.file;

public final class PartialReader extends BookReader {

	private BookReader source;

	private int offset;

	private PartialReader(BookReader source, int offset, int length, String encoding) {
		super("partialfile:" + source.path, encoding);
		// A slice that runs past the source's end closes the source and fails, for example offset
		// 900 with length 200 over 1000 bytes.
		if (offset + length > source.length) {
			source.close();
			throw rethrow(new Exception());
		}
		this.source = source;
		this.offset = offset;
		this.length = length;
		source.seek(offset);
	}

	public static final PartialReader of(BookReader source, int offset, int length,
			String encoding) {
		return new PartialReader(source, offset, length, encoding);
	}

	public final void close() {
		this.source.close();
		this.source = null;
	}

	public final int position() {
		return this.source.position() - this.offset;
	}

	public final int read(byte[] buffer, int bufferOffset, int bufferLength) {
		// At position 40 of a 50-byte slice, a request for 20 bytes reads 10.
		bufferLength = Math.min(bufferLength, this.length - this.position());
		return this.source.read(buffer, bufferOffset, bufferLength);
	}

	public final byte readByte() {
		return (this.length - this.position() > 0) ? this.source.readByte() : (byte) -1;
	}

	public final void seek(int i) {
		if (i > this.length) {
			i = this.length;
		}
		if (i < 0) {
			i = 0;
		}
		this.source.seek(this.offset + i);
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
