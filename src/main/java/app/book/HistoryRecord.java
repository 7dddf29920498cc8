/*
 * Stores three name parts, counters, positions, scores and ten text notes, along with an in-memory
 * list of Book objects. serialize and load move the record to and from a byte array in a fixed
 * field order. The Book list is not part of that byte form, so load leaves it untouched. equals
 * and hashCode depend only on the three name parts, so records whose numbers or notes differ still
 * compare equal when their names match.
 */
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
	/**
	 * Filled through addBook in insertion order. getBooks returns this same Vector, so any change
	 * a caller makes to it changes the record directly.
	 */
	private Vector	books;
	// "" as stored, so a parsed author without a middle name equals its stored record.
	private String	firstName	= "";
	private String	middleName	= "";
	private String	lastName	= "";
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

	public final Vector getBooks() {
		return this.books;
	}

	/**
	 * The name setters accept null. serialize writes a null name part as "", so after a round trip
	 * that part reads back as "" rather than null.
	 */
	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Skips null, and skips any book already present; Vector.contains decides this using the
	 * Book's equals.
	 */
	public final void addBook(Book book) {
		if (book == null || this.books.contains(book)) {
			return;
		}
		this.books.addElement(book);
	}

	public HistoryRecord() {
		this.books = new Vector();
	}

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		// Name parts are written in the order first, last, middle, and load reads them in the same
		// order. Reordering only one side would swap the last and middle names.
		dataOutputStream.writeUTF(this.firstName == null ? "" : this.firstName);
		dataOutputStream.writeUTF(this.lastName == null ? "" : this.lastName);
		dataOutputStream.writeUTF(this.middleName == null ? "" : this.middleName);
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
		// The notes are written without a null check. They start as "" and only load assigns them,
		// and readUTF never returns null.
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

	/**
	 * A truncated array throws EOFException partway through, and the fields read before that point
	 * have already been overwritten.
	 */
	public final void load(byte[] byArray) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		this.firstName = dataInputStream.readUTF();
		this.lastName = dataInputStream.readUTF();
		this.middleName = dataInputStream.readUTF();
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

	/**
	 * Compares first, last and middle names joined with no separator; concatenation turns a null
	 * part into "null". For example, first "Ann", last "Lee" and middle "" give "AnnLee", so two
	 * records with those names are equal.
	 */
	public boolean equals(Object object) {
		if (object == null || !(object instanceof HistoryRecord)) {
			return false;
		}
		return (String
				.valueOf(((HistoryRecord) object).firstName)
				+ ((HistoryRecord) object).lastName + ((HistoryRecord) object).middleName)
				.equals(String.valueOf(this.firstName) + this.lastName + this.middleName);
	}

	/**
	 * Builds the same joined string that equals compares, so equal records get the same hash code.
	 */
	public int hashCode() {
		return (String.valueOf(this.firstName) + this.lastName + this.middleName).hashCode();
	}

	/**
	 * Joins the first and last names with one space and trims the ends; the middle name is left
	 * out. First "Ann" with last null gives "Ann " and then "Ann"; first null with last "Lee"
	 * gives "Lee".
	 */
	public final String getDisplayName() {
		return (String.valueOf(this.firstName == null ? "" : new StringBuffer(
				String.valueOf(this.firstName)).append(" ").toString())
				+ (this.lastName == null ? "" : this.lastName)).trim();
	}
}
