/*
 * Base for readers that hold a window of the data in buf, covering positions windowStart up to
 * windowStart plus windowLen, and call the subclass's refill whenever pos falls outside it. buf
 * has 4096 bytes when the runtime reports over 300000 bytes of total memory, else 1024.
 */
package app.file;

public abstract class BufferedSource extends BookReader {
	protected int pos;

	protected byte[] buf = new byte[Runtime.getRuntime().totalMemory() > 300000 ? 4096 : 1024];

	protected int windowStart;

	protected int windowLen;

	// marks the buffered window as empty
	protected final void resetWindow() {
		this.windowLen = 0;
	}

	protected BufferedSource(String path, boolean flag, String encoding) {
		super(path, encoding);
		this.windowLen = 0;
		this.pos = 0;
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

	protected abstract boolean refill();

	/**
	 * A read that crosses the window edge copies what the window holds, refills and recurses; with
	 * window 0 to 4096, pos 4000 and count 200, it copies 96 bytes and then 104. A window that
	 * cannot be refilled ends the read with what was copied.
	 */
	public final int read(byte[] array, int offset, int count) {
		int i = count;
		while (true) {
			if (this.pos + i > this.length) {
				i = this.length - this.pos;
			}
			if (i == 0) {
				return 0;
			}
			if (this.pos < this.windowStart || this.pos >= this.windowStart + this.windowLen) {
				if (!this.refill()) {
					return 0;
				}
			} else {
				int available;
				if ((available = this.windowStart + this.windowLen - this.pos) >= i) {
					System.arraycopy(this.buf, this.pos - this.windowStart, array, offset, i);
					this.pos += i;
					return i;
				}
				System.arraycopy(this.buf, this.pos - this.windowStart, array, offset, available);
				this.pos += available;
				this.refill();
				return available + this.read(array, offset + available, i - available);
			}
		}
	}

	/**
	 * Past the end, or where the window cannot be refilled, this returns -1.
	 */
	public final byte readByte() {
		if (this.pos >= this.length) {
			return -1;
		}
		if ((this.pos < this.windowStart || this.pos >= this.windowStart + this.windowLen)
				&& !this.refill()) {
			return -1;
		}
		byte value = this.buf[this.pos - this.windowStart];
		++this.pos;
		return value;
	}
}
