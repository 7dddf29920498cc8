package app.book;

import app.model.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConfigRecord extends Record {
	public String	title	= "";
	public String	author	= "";
	public double	version;
	public String	locale	= "";
	public int		level;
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
		dataOutputStream.writeUTF(this.author);
		dataOutputStream.writeUTF(String.valueOf(this.version));
		dataOutputStream.writeUTF(this.locale);
		dataOutputStream.writeInt(this.level);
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

	public final void load(byte[] byArray) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		this.title = dataInputStream.readUTF();
		this.author = dataInputStream.readUTF();
		this.version = Double.parseDouble(dataInputStream.readUTF());
		this.locale = dataInputStream.readUTF();
		this.level = dataInputStream.readInt();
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
