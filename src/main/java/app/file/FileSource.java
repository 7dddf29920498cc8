/*
 * Reads a file through a FileConnection, or a bundled resource when the path has no file: prefix,
 * through a 20000-byte buffer whose first byte sits at file offset bufStart. The constructor only
 * learns the length and drops what it opened. fillBuffer opens a stream when needed, skips to the
 * required offset and loads the buffer. The stream stays open across forward reads, and any jump
 * away from where it stopped reopens it from the start.
 */
package app.file;

import misanix.Misanix;
import app.text.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileSource extends BookReader {
	private FileConnection connection;

	private InputStream stream;

	private int pos;

	private int bufStart;

	private static int bufferSize = 20000;

	private byte[] buffer;

	private boolean isResource;

	/**
	 * Shared by every instance as a place to discard skipped bytes.
	 */
	private static final byte[] skipBuffer = new byte[4096];

	/**
	 * File offset of the next byte the open stream will deliver.
	 */
	private int streamPos;

	private FileSource(String path, String encoding) {
		super(path, encoding);
		this.buffer = new byte[bufferSize];
		try {
			this.isResource = path.indexOf("file:") == -1;
			if (!this.isResource) {
				this.connection = (FileConnection) Connector.open(path, Connector.READ);
				this.length = (int) this.connection.fileSize();
			} else {
				this.stream = Misanix.instance.getClass().getResourceAsStream(path);
				this.length = this.stream.available();
			}
			// Puts the buffer far below zero so that the first read finds pos outside it and calls
			// fillBuffer.
			this.bufStart = -bufferSize * 10;
			this.stream = null;
			if (!this.isResource) {
				this.connection.close();
				this.connection = null;
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public static final FileSource open(String path, String encoding) {
		return new FileSource(path, encoding);
	}

	/**
	 * Repeats reads until len bytes have been copied to buf at bufOffset or the stream ends, then
	 * returns len.
	 */
	private static int readFully(InputStream inputStream, byte[] buf, int bufOffset, int len)
			throws IOException {
		int orig_len = len;
		while (len > 0) {
			byte[] temp = new byte[len];
			int readed;
			if ((readed = inputStream.read(temp)) > 0) {
				System.arraycopy(temp, 0, buf, bufOffset, readed);
				bufOffset += readed;
				len -= readed;
			} else {
				break;
			}
		}
		return orig_len;
	}

	// moves the buffer so that it starts a quarter of its size before the read position,
	// keeping the bytes already loaded and reopening the stream when it cannot continue; false
	// when the stream cannot be opened or read, leaving the buffer empty
	private boolean fillBuffer() {
		// With bufStart 0 and pos 21000, the new start is 16000; the 4000 bytes from 16000 to
		// 20000 move to the front, and only the rest comes from the stream.
		int newBufStart = Math.max(0, this.pos - bufferSize / 4);
		int bytesReused = 0;
		int bytesLeft = Math.min(bufferSize, this.length - newBufStart);
		if (newBufStart >= this.bufStart) {
			int copyOffs = newBufStart - this.bufStart;
			int copyLen;
			if ((copyLen = bufferSize - copyOffs) > 0) {
				System.arraycopy(this.buffer, copyOffs, this.buffer, 0, copyLen);
				bytesReused = copyLen;
				bytesLeft -= bytesReused;
			}
		}
		this.bufStart = newBufStart;
		if (bytesLeft == 0) {
			return true;
		}
		try {
			// The stream is reused only if it stopped exactly where the new bytes are needed.
			if (this.stream != null && this.streamPos != this.bufStart + bytesReused) {
				this.stream.close();
				this.stream = null;
				if (!this.isResource) {
					this.connection.close();
					this.connection = null;
				}
			}
			if (this.stream == null) {
				if (!this.isResource) {
					this.connection = null;
					this.connection = (FileConnection) Connector.open(this.path, Connector.READ);
					this.stream = this.connection.openInputStream();
				} else {
					this.stream = Misanix.instance.getClass().getResourceAsStream(this.path);
				}
				// A fresh stream starts at 0, so it is moved to the end of the kept bytes by
				// reading and discarding at most 4096 bytes at a time.
				if (this.bufStart + bytesReused > 0) {
					int bytesToSkip = this.bufStart + bytesReused;
					while (bytesToSkip > 0) {
						int bytesToRead = Math.min(skipBuffer.length, bytesToSkip);
						int readed;
						if ((readed = readFully(this.stream, skipBuffer, 0, bytesToRead)) > 0) {
							bytesToSkip -= readed;
						}
					}
				}
				this.streamPos = this.bufStart + bytesReused;
			}
			readFully(this.stream, this.buffer, bytesReused, bytesLeft);
			this.streamPos += bytesLeft;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.bufStart = -bufferSize * 10;
			return false;
		}
	}

	public final void close() {
		try {
			if (this.stream != null) {
				this.stream.close();
			}
			this.stream = null;
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (Exception ex) {
			Log.error("FileBookReader.closeBook", ex);
		}
		// Clearing path and buffer leaves the reader unusable after close.
		this.path = null;
		this.buffer = null;
	}

	/**
	 * The count is cut to what is left in the file, giving 0 at the end. A read that runs off the
	 * buffer copies what it holds and recurses, which moves the buffer on; a buffer that cannot
	 * be loaded ends the read there.
	 */
	protected final int read(byte[] out, int outOffset, int count) {
		if ((this.pos < this.bufStart || this.pos >= this.bufStart + bufferSize)
				&& !this.fillBuffer()) {
			return 0;
		}
		int wanted;
		if (this.pos + count > this.length) {
			if ((wanted = this.length - this.pos) <= 0) {
				return 0;
			}
		} else {
			wanted = count;
		}
		int copied = Math.min(wanted, this.bufStart + bufferSize - this.pos);
		System.arraycopy(this.buffer, this.pos - this.bufStart, out, outOffset, copied);
		this.pos += copied;
		if (wanted > copied) {
			return copied + this.read(out, outOffset + copied, wanted - copied);
		}
		return copied;
	}

	/**
	 * Returns -1 once pos reaches the length or when the buffer cannot be loaded; pos is advanced
	 * before indexing, hence the minus one.
	 */
	public final byte readByte() {
		if (this.pos > this.length - 1) {
			return -1;
		}
		if ((this.pos < this.bufStart || this.pos >= this.bufStart + bufferSize)
				&& !this.fillBuffer()) {
			return -1;
		}
		++this.pos;
		return this.buffer[this.pos - this.bufStart - 1];
	}

	public final int position() {
		return this.pos;
	}

	public final void seek(int position) {
		if (position > this.length) {
			position = this.length;
		}
		if (position < 0) {
			this.pos = 0;
			return;
		}
		this.pos = position;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
