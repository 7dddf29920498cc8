package app.book;

import app.model.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class HistoryRecord extends Record {
	private long	start;
	private long	end;
	private long	size;
	private long	created;
	private long	updated;
	private double	ratio;
	private double	score;
	private double	factor;
	private int		col;
	private int		row;
	private int		page;
	private int		pageSize;
	private int		lines;
	private int		fontSize;
	private int		zoom;
	private int		flags;
	private int		viewMode;
	private Vector	items;
	// "" as stored, so a parsed author without a middle name equals its stored record.
	private String	name	= "";
	private String	tag		= "";
	private String	group	= "";
	private String	note1	= "";
	private String	note2	= "";
	private String	note3	= "";
	private String	note4	= "";
	private String	note5	= "";
	private String	note6	= "";
	private String	note7	= "";
	private String	note8	= "";
	private String	note9	= "";
	private String	note10	= "";

	public final Vector getItems() {
		return this.items;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	public final void addItem(Book item) {
		if (item == null || this.items.contains(item)) {
			return;
		}
		this.items.addElement(item);
	}

	public HistoryRecord() {
		this.items = new Vector();
	}

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		dataOutputStream.writeUTF(this.name == null ? "" : this.name);
		dataOutputStream.writeUTF(this.group == null ? "" : this.group);
		dataOutputStream.writeUTF(this.tag == null ? "" : this.tag);
		dataOutputStream.writeLong(this.start);
		dataOutputStream.writeLong(this.end);
		dataOutputStream.writeLong(this.size);
		dataOutputStream.writeLong(this.created);
		dataOutputStream.writeLong(this.updated);
		dataOutputStream.writeDouble(this.ratio);
		dataOutputStream.writeDouble(this.score);
		dataOutputStream.writeDouble(this.factor);
		dataOutputStream.writeInt(this.col);
		dataOutputStream.writeInt(this.row);
		dataOutputStream.writeInt(this.page);
		dataOutputStream.writeInt(this.pageSize);
		dataOutputStream.writeInt(this.lines);
		dataOutputStream.writeInt(this.fontSize);
		dataOutputStream.writeInt(this.zoom);
		dataOutputStream.writeInt(this.flags);
		dataOutputStream.writeInt(this.viewMode);
		dataOutputStream.writeUTF(this.note1);
		dataOutputStream.writeUTF(this.note2);
		dataOutputStream.writeUTF(this.note3);
		dataOutputStream.writeUTF(this.note4);
		dataOutputStream.writeUTF(this.note5);
		dataOutputStream.writeUTF(this.note6);
		dataOutputStream.writeUTF(this.note7);
		dataOutputStream.writeUTF(this.note8);
		dataOutputStream.writeUTF(this.note9);
		dataOutputStream.writeUTF(this.note10);
		dataOutputStream.flush();
		return byteArrayOutputStream.toByteArray();
	}

	public final void load(byte[] byArray) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		this.name = dataInputStream.readUTF();
		this.group = dataInputStream.readUTF();
		this.tag = dataInputStream.readUTF();
		this.start = dataInputStream.readLong();
		this.end = dataInputStream.readLong();
		this.size = dataInputStream.readLong();
		this.created = dataInputStream.readLong();
		this.updated = dataInputStream.readLong();
		this.ratio = dataInputStream.readDouble();
		this.score = dataInputStream.readDouble();
		this.factor = dataInputStream.readDouble();
		this.col = dataInputStream.readInt();
		this.row = dataInputStream.readInt();
		this.page = dataInputStream.readInt();
		this.pageSize = dataInputStream.readInt();
		this.lines = dataInputStream.readInt();
		this.fontSize = dataInputStream.readInt();
		this.zoom = dataInputStream.readInt();
		this.flags = dataInputStream.readInt();
		this.viewMode = dataInputStream.readInt();
		this.note1 = dataInputStream.readUTF();
		this.note2 = dataInputStream.readUTF();
		this.note3 = dataInputStream.readUTF();
		this.note4 = dataInputStream.readUTF();
		this.note5 = dataInputStream.readUTF();
		this.note6 = dataInputStream.readUTF();
		this.note7 = dataInputStream.readUTF();
		this.note8 = dataInputStream.readUTF();
		this.note9 = dataInputStream.readUTF();
		this.note10 = dataInputStream.readUTF();
	}

	public boolean equals(Object object) {
		if (object == null || !(object instanceof HistoryRecord)) {
			return false;
		}
		return (String
				.valueOf(((HistoryRecord) object).name)
				+ ((HistoryRecord) object).group + ((HistoryRecord) object).tag)
				.equals(String.valueOf(this.name) + this.group + this.tag);
	}

	public int hashCode() {
		return (String.valueOf(this.name) + this.group + this.tag).hashCode();
	}

	public final String getDisplayName() {
		return (String.valueOf(this.name == null ? "" : new StringBuffer(
				String.valueOf(String.valueOf(this.name))).append(" ").toString())
				+ (this.group == null ? "" : this.group)).trim();
	}
}
