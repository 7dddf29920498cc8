/*
 * Holds a named record with timing, ratio and hit-count fields, which serialize and load convert
 * to and from a byte array in one fixed field order. The grouper filter exists only in memory and
 * is never written. equals compares records by name alone.
 */
package app.book;

import app.model.ItemFilter;
import app.model.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SessionRecord extends Record {
	/**
	 * May be null in memory. serialize writes null as "", so a record loaded back from those bytes
	 * holds "" instead of null.
	 */
	private String		name;
	private ItemFilter	grouper;
	private long		startTime;
	private long		endTime;
	private double		ratio;
	private double		rate;
	private int			hits;
	private int			misses;
	private String		notes;
	private String		extra;

	public final ItemFilter getGrouper() {
		return this.grouper;
	}

	public final void setGrouper(ItemFilter grouper) {
		this.grouper = grouper;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * notes and extra start as "" because serialize passes them to writeUTF, which throws
	 * NullPointerException on null. Apart from this constructor, only load assigns them.
	 */
	public SessionRecord() {
		this.notes = "";
		this.extra = "";
	}

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		dataOutputStream.writeUTF(this.name == null ? "" : this.name);
		dataOutputStream.writeLong(this.startTime);
		dataOutputStream.writeLong(this.endTime);
		dataOutputStream.writeDouble(this.ratio);
		dataOutputStream.writeDouble(this.rate);
		dataOutputStream.writeInt(this.hits);
		dataOutputStream.writeInt(this.misses);
		dataOutputStream.writeUTF(this.notes);
		dataOutputStream.writeUTF(this.extra);
		dataOutputStream.flush();
		return byteArrayOutputStream.toByteArray();
	}

	public final void load(byte[] byArray) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		this.name = dataInputStream.readUTF();
		this.startTime = dataInputStream.readLong();
		this.endTime = dataInputStream.readLong();
		this.ratio = dataInputStream.readDouble();
		this.rate = dataInputStream.readDouble();
		this.hits = dataInputStream.readInt();
		this.misses = dataInputStream.readInt();
		this.notes = dataInputStream.readUTF();
		this.extra = dataInputStream.readUTF();
	}

	public boolean equals(Object object) {
		if (!(object instanceof SessionRecord)) {
			return false;
		}
		// Name comparison that handles null: two records with null names are equal, and a null
		// name never equals a non-null one. The instanceof check already rejects null arguments.
		return this.name == null ? ((SessionRecord) object).name == null : this.name.equals(((SessionRecord) object).name);
	}
}
