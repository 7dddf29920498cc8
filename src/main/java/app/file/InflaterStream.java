/*
 * InputStream that hands raw bytes from a BookReader to a b_2 object, up to 4096 at a time, and
 * returns the bytes that the object's b(array, offset, count) produces. The source is rewound to
 * 0, and a first chunk is fed during construction.
 */
package app.file;

import a.a.a.b.b_2;

import java.io.IOException;
import java.io.InputStream;

final class InflaterStream extends InputStream {
	private BookReader source;

	private byte[] oneByte = new byte[1];

	private byte[] inBuf = new byte[4096];

	private int remaining;

	private b_2 inflater;

	InflaterStream(BookReader source, int remaining) {
		this.source = source;
		this.remaining = remaining;
		try {
			source.seek(0);
			this.inflater = new b_2(true);
			this.inflater.e();
			this.fillInput();
		} catch (Exception ex) {
			throw rethrow(new Exception(ex.getMessage()));
		}
	}

	public final void close() {
		this.inflater.f();
	}

	/**
	 * Reports the remaining count given at construction minus what d() returns.
	 */
	public final int available() {
		return this.remaining - this.inflater.d();
	}

	public final int read() throws IOException {
		int count;
		if ((count = this.read(this.oneByte, 0, 1)) > 0) {
			return this.oneByte[0] & 0xff;
		}
		return -1;
	}

	private final void fillInput() {
		try {
			int count;
			if ((count = this.source.read(this.inBuf, 0, this.inBuf.length)) < 0) {
				throw new Exception("Deflated stream ends early.");
			}
			this.inflater.a(this.inBuf, 0, count);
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
		do {
			inflated = 0;
			// New input is fed only when b() and c() are both false and a() is true; failures in
			// feeding or producing count as zero bytes.
			if (!(this.inflater.b() | this.inflater.c()) && this.inflater.a()) {
				try {
					this.fillInput();
				} catch (Exception ex) {
				}
			}
			try {
				inflated = this.inflater.b(array, offset, count);
			} catch (Exception ex) {
			}
			count -= inflated;
			total += inflated;
			offset += inflated;
			if (count == 0) {
				return total;
			}
			// Returns early, possibly with 0, once b() or c() is true. The loop continues while
			// a() holds or bytes came out, and otherwise throws.
			if (this.inflater.b() | this.inflater.c()) {
				return total;
			}
		} while (this.inflater.a() || inflated != 0);
		throw new IOException("Don't know what to do");
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
