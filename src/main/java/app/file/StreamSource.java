/*
 * Reader over a stream from ZipEntrySource, windowed by BufferedSource. The stream only moves
 * forward, so bytesLoaded counts what it has delivered, and reaching an earlier offset means
 * opening the stream again and reading up to that point.
 */
package app.file;

import java.io.IOException;
import java.io.InputStream;

public final class StreamSource extends BufferedSource {
	private InputStream stream;

	private ZipEntrySource opener;

	private int bytesLoaded;

	private boolean fillingFlag;

	private boolean openedFlag;

	public StreamSource(String path, ZipEntrySource opener, boolean flag, String encoding) {
		super(path, true, encoding);
		try {
			this.opener = opener;
			this.openedFlag = true;
			try {
				this.stream = opener.openStream();
			} catch (Exception e) {
				opener.archive.close();
				throw new Exception("");
			}
			this.bytesLoaded = 0;
			this.length = this.stream.available();
			if (this.length < 2) {
				// the stream does not report its size, so read it through to count the bytes
				try {
					int count;
					do {
						if ((count = this.stream.read(this.buf, 0, this.buf.length)) < 0) {
							count = 0;
						}
						this.length += count;
					} while (count > 0);
					// The stream is left at its end, so the next fillTo to any earlier offset
					// reopens it.
					this.bytesLoaded = this.length;
					return;
				} catch (Exception e) {
					ZipEntrySource.closeStream(this.stream);
					opener.archive.close();
					throw new Exception("");
				}
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final void close() {
		ZipEntrySource.closeStream(this.stream);
		this.opener.archive.close();
		this.buf = null;
	}

	// moves the stream to the given offset, reopening it when it is already past that point
	private final boolean fillTo(int target) throws IOException {
		this.fillingFlag = false;
		if (this.bytesLoaded > target) {
			ZipEntrySource.closeStream(this.stream);
			this.stream = this.opener.openStream();
			this.bytesLoaded = 0;
		}
		while (this.bytesLoaded < target) {
			int toRead;
			if ((toRead = target - this.bytesLoaded) > this.buf.length) {
				toRead = this.buf.length;
			}
			if ((toRead = this.stream.read(this.buf, 0, toRead)) <= 0) {
				return false;
			}
			this.bytesLoaded += toRead;
		}
		this.fillingFlag = false;
		return true;
	}

	/**
	 * Start is half a buffer before pos, clamped at 0, and size is the smaller of one buffer and
	 * what remains. If the start does not move back, the overlap with the old window shifts to the
	 * front. With a 4096-byte buffer, window 0 to 4096 and pos 4096, start is 2048, 2048 bytes are
	 * kept and 2048 are read.
	 */
	protected final boolean refill() {
		int start;
		if ((start = this.pos - this.buf.length / 2) < 0) {
			start = 0;
		}
		int size;
		if ((size = this.length - start) > this.buf.length) {
			size = this.buf.length;
		}
		int toRead = size;
		int kept = 0;
		if (start >= this.windowStart) {
			int shift = start - this.windowStart;
			if ((kept = this.windowLen - shift) > 0) {
				System.arraycopy(this.buf, shift, this.buf, 0, kept);
				toRead = size - kept;
			} else {
				kept = 0;
			}
		}
		this.windowLen = size;
		this.windowStart = start;
		if (toRead <= 0) {
			return true;
		}
		try {
			int read;
			// The stream is brought to just after the kept bytes, then the new part is read into
			// buf at index kept.
			if (!this.fillTo(this.windowStart + kept)) {
				this.resetWindow();
				return false;
			}
			this.bytesLoaded += toRead;
			while (toRead > 0) {
				if ((read = this.stream.read(this.buf, kept, toRead)) <= 0) {
					throw new IOException("The entry ends early.");
				}
				kept += read;
				toRead -= read;
			}
			return true;
		} catch (Exception ex) {
			this.resetWindow();
			return false;
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
