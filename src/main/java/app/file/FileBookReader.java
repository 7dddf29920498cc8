/*
 * Reader for a gzip-compressed book (.gz): the same 20000-byte window as FileSource, filled from a
 * JZlib GZIPInputStream over the file. length is the uncompressed size, which gzip keeps in the
 * last four bytes of the file.
 */
package app.file;

import app.text.Log;
import com.jcraft.jzlib.GZIPInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Presents the decompressed bytes of a gzip file as a seekable source. Reads go through a window
 * that is refilled on demand. The gzip stream only moves forward, so a jump backwards, or to any
 * offset other than the stream's current one, reopens the file and decompresses from the start up
 * to the needed offset.
 */
public final class FileBookReader extends BookReader {
  private byte[] buffer;
  private int bufferStart;
  /**
   * Window size in decompressed bytes. fillBuffer places the window so that a quarter of it lies
   * behind the requested position.
   */
  private static int bufferSize = 20000;
  /**
   * Shared throwaway buffer that receives the decompressed bytes skipped while moving a freshly
   * opened stream forward.
   */
  private static final byte[] scratch = new byte[4096];
  private FileConnection connection;
  private int position;
  private GZIPInputStream stream;
  /**
   * Decompressed offset that the open stream will deliver next. It is compared with the read
   * offset to decide whether the stream can be reused.
   */
  private int streamPos;
  
  private FileBookReader(String fileName, String encoding) throws IOException {
    super(fileName, encoding);
    this.buffer = new byte[bufferSize];
    BookReader file = FileSource.open(fileName, "iso");
    file.seek(file.length - 4);
    this.length = file.readInt32LE();
    file.close();
    // A far-negative start puts every position outside the window, so the first read always fills
    // it; with 20000 the empty window spans -200000 to -180000.
    this.bufferStart = -bufferSize * 10;
    this.stream = null;
  }
  
  /**
   * A constructor failure comes out as the original IOException, thrown unchecked through rethrow,
   * so callers need no throws clause.
   */
  public static final FileBookReader open(String fileName, String encoding) {
    try {
      return new FileBookReader(fileName, encoding);
    } catch (IOException e) {
      throw rethrow(e);
    }
  }
  
  private static int readFully(InputStream is, byte[] b, int off, int len) throws IOException {
    // Repeats reads until len bytes have arrived or the stream reports no more data. Each pass
    // reads into a new temporary array sized to what is still missing, then copies it to the
    // caller's offset.
    int remaining = len;
    while (remaining > 0) {
      byte[] data = new byte[remaining];
      int n = 0;
      if ((n = is.read(data)) > 0) {
        System.arraycopy(data, 0, b, off, n);
        off += n;
        remaining -= n;
      } else {
        break;
      }
    } 
    return len;
  }
  
  private boolean fillBuffer() {
    // the new window starts a quarter buffer before the current position; false when the stream
    // cannot be opened or read, leaving the buffer empty
    int blockStart = Math.max(0, this.position - bufferSize / 4);
    // Example: position 30000 and length 40000 give blockStart 25000 and remained min(20000,
    // 15000) = 15000.
    int remained = Math.min(bufferSize, this.length - blockStart);
    int bytesKept = 0;
    if (blockStart >= this.bufferStart) {
      // keep the overlapping tail of the old window and read only the rest
      int bytesToRemove = blockStart - this.bufferStart;
      int bytesPresent = bufferSize - bytesToRemove;
      if (bytesPresent > 0) {
        System.arraycopy(this.buffer, bytesToRemove, this.buffer, 0, bytesPresent);
        bytesKept += bytesPresent;
        remained -= bytesPresent;
      } 
    } 
    this.bufferStart = blockStart;
    // The whole window came from the old one, so the stream is not touched.
    if (remained == 0)
        return true; 
    try {
      // the open stream can only be reused when it is already at the read offset
      if (this.stream != null && this.streamPos != this.bufferStart + bytesKept) {
        this.stream.close();
        this.stream = null;
        this.connection.close();
        this.connection = null;
      } 
      if (this.stream == null) {
        this.connection = null;
        this.connection = (FileConnection)Connector.open(this.path, Connector.READ);
        this.stream = new GZIPInputStream(this.connection.openInputStream());
        // GZIPInputStream cannot seek, so reaching the offset means decompressing and discarding
        // every earlier byte in scratch-sized chunks.
        if (this.bufferStart + bytesKept > 0) {
          // skip up to the read offset
          int toSkip = this.bufferStart + bytesKept;
          while (toSkip > 0) {
            int chunk = Math.min(scratch.length, toSkip);
            int c = 0;
            if ((c = readFully(this.stream, scratch, 0, chunk)) > 0)
                toSkip -= c; 
          } 
        } 
        this.streamPos = this.bufferStart + bytesKept;
      } 
      // Fills the window after the kept bytes. streamPos advances by the same count, so the next
      // forward refill can continue on this stream without reopening.
      readFully(this.stream, this.buffer, bytesKept, remained);
      this.streamPos += remained;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      // Marks the window invalid again, so the next read retries the fill instead of using the
      // half-filled buffer.
      this.bufferStart = -bufferSize * 10;
      return false;
    } 
  }
  
  /**
   * Releases the stream and the file connection, then drops path and buffer, so the reader cannot
   * read afterwards.
   */
  public final void close() {
    try {
      if (this.stream != null)
          this.stream.close(); 
      this.stream = null;
      if (this.connection != null)
          this.connection.close(); 
    } catch (Exception e) {
      Log.error("FileBookReader.closeBook", e);
    } 
    this.path = null;
    this.buffer = null;
  }
  
  protected final int read(byte[] b, int off, int len) {
    // Refills only when position has left the window. A failed fill makes the read return 0.
    if ((this.position < this.bufferStart || this.position >= this.bufferStart + bufferSize)
        && !fillBuffer())
        return 0; 
    // Clamps the request to the bytes left before length. At or past the end, nothing is copied.
    if (this.position + len > this.length) {
      len = this.length - this.position;
      if (len <= 0)
          return 0; 
    } 
    int toRead = Math.min(len, this.bufferStart + bufferSize - this.position);
    System.arraycopy(this.buffer, this.position - this.bufferStart, b, off, toRead);
    this.position += toRead;
    // Copies what the window holds, then recurses for the rest, which triggers the next fill.
    // Example: with window 0..20000, position 19000 and len 3000, 1000 bytes are copied, then a
    // window starting at 15000 supplies the other 2000.
    if (len > toRead)
        return toRead + read(b, off + toRead, len - toRead); 
    return toRead;
  }
  
  public final byte readByte() {
    // Returns -1 at the end of the data or when the window cannot be filled.
    if (this.position > this.length - 1)
        return -1; 
    if ((this.position < this.bufferStart || this.position >= this.bufferStart + bufferSize)
        && !fillBuffer())
        return -1; 
    this.position++;
    // The index uses the position that was already advanced, hence the minus one.
    return this.buffer[this.position - this.bufferStart - 1];
  }
  
  public final int position() {
    return this.position;
  }
  
  /**
   * Clamps to 0..length and only moves the position. The window and the stream change at the next
   * read.
   */
  public final void seek(int p) {
    if (p > this.length)
        p = this.length; 
    if (p < 0) {
      this.position = 0;
    } else {
      this.position = p;
    } 
  }
  
  public static boolean isGzip(String url) {
    // Judges by the name suffix alone, ignoring case. The content is not inspected.
    return url.toLowerCase().endsWith(".gz");
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original exception propagates unchanged. The
    // method never returns; its return type only lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
