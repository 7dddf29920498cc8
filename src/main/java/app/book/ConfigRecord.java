/*
 * Holds a flat set of text, number and time fields and turns them into a byte array and back with
 * DataOutputStream and DataInputStream. serialize writes the fields in one fixed order, and load
 * reads them back in exactly that order. Any field that is added, removed or moved must be changed
 * in both methods together, or every later field is read from the wrong bytes.
 */
package app.book;

import app.model.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConfigRecord extends Record {
	/**
	 * Each public string must be non-null when serialize runs, because writeUTF throws
	 * NullPointerException on null; the "" default keeps a fresh record writable. writeUTF also
	 * rejects any string whose encoded form exceeds 65535 bytes.
	 */
	public String	title	= "";
	public String	offset	= "";
	public double	percent;
	public String	excerpt	= "";
	public int		bookKey;
	public int		mode	= 1;
	private long	created;
	private long	modified;
	private double	scale;
	private double	weight;
	private int		rows;
	private int		cols;
	private String	prefix	= "";
	private String	suffix	= "";

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		dataOutputStream.writeUTF(this.title);
		dataOutputStream.writeUTF(this.offset);
		// percent is stored as its decimal text, so 0.25 is written as "0.25". load turns it back
		// with Double.parseDouble, which throws NumberFormatException when the text is not a
		// number.
		dataOutputStream.writeUTF(String.valueOf(this.percent));
		dataOutputStream.writeUTF(this.excerpt);
		dataOutputStream.writeInt(this.bookKey);
		dataOutputStream.writeInt(this.mode);
		dataOutputStream.writeLong(this.created);
		dataOutputStream.writeLong(this.modified);
		dataOutputStream.writeDouble(this.scale);
		dataOutputStream.writeDouble(this.weight);
		dataOutputStream.writeInt(this.rows);
		dataOutputStream.writeInt(this.cols);
		dataOutputStream.writeUTF(this.prefix);
		dataOutputStream.writeUTF(this.suffix);
		dataOutputStream.flush();
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Reads exactly the fields serialize writes. An array that is too short throws EOFException
	 * partway through, and the fields read before that point have already been replaced.
	 */
	public final void load(byte[] byArray) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		this.title = dataInputStream.readUTF();
		this.offset = dataInputStream.readUTF();
		this.percent = Double.parseDouble(dataInputStream.readUTF());
		this.excerpt = dataInputStream.readUTF();
		this.bookKey = dataInputStream.readInt();
		this.mode = dataInputStream.readInt();
		this.created = dataInputStream.readLong();
		this.modified = dataInputStream.readLong();
		this.scale = dataInputStream.readDouble();
		this.weight = dataInputStream.readDouble();
		this.rows = dataInputStream.readInt();
		this.cols = dataInputStream.readInt();
		this.prefix = dataInputStream.readUTF();
		this.suffix = dataInputStream.readUTF();
		dataInputStream.close();
	}
}
