/*
 * InputStream that hands raw deflate bytes from a BookReader to a JZlib Inflater, up to 4096 at a
 * time, and returns the bytes it inflates. The source is rewound to 0, and a first chunk is fed
 * during construction.
 */
package app.file;

import com.jcraft.jzlib.Inflater;
import com.jcraft.jzlib.JZlib;

import java.io.IOException;
import java.io.InputStream;

final class InflaterStream extends InputStream {
	private BookReader source;

	private byte[] oneByte = new byte[1];

	private byte[] inBuf = new byte[4096];

	private int remaining;

	private Inflater inflater;

	InflaterStream(BookReader source, int remaining) {
		this.source = source;
		this.remaining = remaining;
		try {
			source.seek(0);
			this.inflater = new Inflater(true);
			this.fillInput();
		} catch (Exception ex) {
			throw rethrow(new Exception(ex.getMessage()));
		}
	}

	public final void close() {
		this.inflater.end();
	}

	/**
	 * Reports the remaining count given at construction minus the bytes inflated so far.
	 */
	public final int available() {
		return this.remaining - (int) this.inflater.getTotalOut();
	}

	public final int read() throws IOException {
		if (this.read(this.oneByte, 0, 1) > 0) {
			return this.oneByte[0] & 0xff;
		}
		return -1;
	}

	private final void fillInput() {
		try {
			int count;
			if ((count = this.source.read(this.inBuf, 0, this.inBuf.length)) <= 0) {
				throw new Exception("Deflated stream ends early.");
			}
			this.inflater.setInput(this.inBuf, 0, count, false);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final int read(byte[] array, int offset, int count) throws IOException {
		if (count == 0) {
			return 0;
		}
		int total = 0;
		int inflated;
		boolean ended = false;
		do {
			inflated = 0;
			// New input is fed only when the inflater is not finished and has used up its input;
			// failures in producing count as zero bytes, and a source at its end is noted.
			if (!this.inflater.finished() && this.inflater.getAvailIn() == 0) {
				try {
					this.fillInput();
				} catch (Exception ex) {
					ended = true;
				}
			}
			try {
				inflated = this.inflate(array, offset, count);
			} catch (Exception ex) {
			}
			count -= inflated;
			total += inflated;
			offset += inflated;
			if (count == 0) {
				return total;
			}
			// Returns early, possibly with 0, once the inflater is finished. The loop continues
			// while it needs input that the source still has or bytes came out, and otherwise
			// throws.
			if (this.inflater.finished()) {
				return total;
			}
		} while (!ended && this.inflater.getAvailIn() == 0 || inflated != 0);
		throw new IOException(ended ? "Deflated stream ends early." : "Don't know what to do");
	}

	// inflates into out and returns the number of bytes produced
	private int inflate(byte[] out, int offset, int count) throws IOException {
		this.inflater.setOutput(out, offset, count);
		int rc = this.inflater.inflate(JZlib.Z_NO_FLUSH);
		if (rc == JZlib.Z_DATA_ERROR || rc == JZlib.Z_STREAM_ERROR) {
			throw new IOException(this.inflater.getMessage());
		}
		return this.inflater.getNextOutIndex() - offset;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
