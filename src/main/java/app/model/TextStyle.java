/*
 * Describes how a run of text is drawn: name, size, bold, italic, underline, superscript,
 * subscript, strikethrough, colour, alignment and side padding. It also carries extra numeric and
 * string fields that are only stored. serialize and load move every field through one fixed byte
 * layout, while equals, copy and the copy constructor cover only the twelve core fields. The size,
 * bold, italic and underline setters rebuild a cached Font, and getFont builds it on first use.
 */
package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

import app.text.AppUtils;

public class TextStyle extends Record {

    public String name; // название стиля текста
    private int size = 20; // размер шрифта
    private boolean bold; // полужирный?
    private boolean italic; // курсив?
    private boolean underlined; // подчеркнутый?
    public boolean superscript; // надстрочный?
    public boolean subscript; // подстрочный?
    public boolean strikethrough; // зачёркнутый?
    public int color; // цвет шрифта
    public int align; // выравнивание
    public int leftPadding;
    public int rightPadding;
    /**
     * Built lazily from size, bold, italic and underlined only, so changing colour, alignment or
     * padding never needs a rebuild; no constructor builds it.
     */
    private Font font; // кэшированный шрифт, создаётся в updateFont()
    // Дополнительные сохраняемые поля
    private String fontFamily = "";
    private long createdAt;
    private long updatedAt;
    private long version;
    private String comment = "";
    private long sortKey;
    private double scale;
    private String note1 = "";
    private String note2 = "";
    private String note3 = "";
    private long weight;
    private double lineSpacing;
    private double letterSpacing;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int firstLineIndent;
    private int tabWidth;
    private int borderWidth;
    private int shadowOffset;
    private int outlineWidth;
    private String note4 = "";
    private String note5 = "";
    private String note6 = "";
    private String note7 = "";
    private String note8 = "";

    public final int getSize() {
        return size;
    }

    /**
     * Each of the four font setters rebuilds font at once, so setting several of them in a row
     * creates one Font per call.
     */
    public final void setSize(int size) {
        this.size = size;
        this.updateFont();
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean isBold) {
        bold = isBold;
        this.updateFont();
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean isItalic) {
        italic = isItalic;
        this.updateFont();
    }

    public final boolean isUnderlined() {
        return underlined;
    }

    public final void setUnderlined(boolean isUnderlined) {
        underlined = isUnderlined;
        this.updateFont();
    }

    /**
     * Lazy path for objects made by a constructor or by load, none of which build the font.
     */
    public final Font getFont() {
        if (font == null) {
            this.updateFont();
        }
        return font;
    }

    /**
     * The style constants are separate bits that are added together: with STYLE_PLAIN 0, BOLD 1,
     * ITALIC 2 and UNDERLINED 4, bold plus underlined gives 5. The face is always the system face,
     * and size is passed to AppUtils.createFont unchanged.
     */
    private void updateFont() {
        int style = Font.STYLE_PLAIN;
        if (bold) {
            style += Font.STYLE_BOLD;
        }
        if (italic) {
            style += Font.STYLE_ITALIC;
        }
        if (underlined) {
            style += Font.STYLE_UNDERLINED;
        }
        font = AppUtils.createFont(Font.FACE_SYSTEM, style, size);
    }

    /**
     * Reads the height of the cached font, so the first call may build it.
     */
    public final int getLineHeight() {
        return this.getFont().getHeight();
    }

    /**
     * Note the parameter order: the superscript, subscript and strikethrough flags come before
     * isUnderlined, unlike the field order, and c is the colour. No font is built here.
     */
    public TextStyle(String name, int size, boolean isBold, boolean isItalic, boolean isSuperscript, boolean isSubscript, boolean isStrikethrough, boolean isUnderlined, int c, int align, int leftPadding, int rightPadding) {
        super();
        this.name = name;
        this.size = size;
        this.bold = isBold;
        this.italic = isItalic;
        this.underlined = isUnderlined;
        this.superscript = isSuperscript;
        this.subscript = isSubscript;
        this.strikethrough = isStrikethrough;
        this.color = c;
        this.align = align;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    /**
     * Copies only the twelve core fields from a non-null source; the extra stored fields keep
     * their defaults and font stays null, so getFont builds a new one.
     */
    public TextStyle(TextStyle source) {
        super();
        name = source.name;
        size = source.size;
        bold = source.bold;
        italic = source.italic;
        underlined = source.underlined;
        superscript = source.superscript;
        subscript = source.subscript;
        strikethrough = source.strikethrough;
        color = source.color;
        align = source.align;
        leftPadding = source.leftPadding;
        rightPadding = source.rightPadding;
    }

    /**
     * Перегрузка
     *
     * @return byte[]
     * @throws IOException
     */
    public final byte[] serialize() throws IOException {
        // Layout: UTF name, int size, six booleans and four ints, then five longs, three doubles,
        // nine ints and ten UTF strings. Example: a four-character ASCII name gives 6+4+6+16 = 32
        // core bytes, and empty extra strings give 40+24+36+20 = 120 more, 152 bytes in all. After
        // the no-argument constructor name is null, and writeUTF throws on null, so name must be
        // set first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // записываем
        dos.writeUTF(this.name);
        dos.writeInt(this.size);
        dos.writeBoolean(this.bold);
        dos.writeBoolean(this.italic);
        dos.writeBoolean(this.underlined);
        dos.writeBoolean(this.superscript);
        dos.writeBoolean(this.subscript);
        dos.writeBoolean(this.strikethrough);
        dos.writeInt(this.color);
        dos.writeInt(this.align);
        dos.writeInt(this.leftPadding);
        dos.writeInt(this.rightPadding);
        // Сериализация дополнительных полей
        dos.writeLong(createdAt);
        dos.writeLong(updatedAt);
        dos.writeLong(version);
        // sortKey and weight are written before the doubles, not in declaration order; load reads
        // them at the same positions.
        dos.writeLong(sortKey);
        dos.writeLong(weight);
        dos.writeDouble(scale);
        dos.writeDouble(lineSpacing);
        dos.writeDouble(letterSpacing);
        dos.writeInt(marginTop);
        dos.writeInt(marginBottom);
        dos.writeInt(marginLeft);
        dos.writeInt(marginRight);
        dos.writeInt(firstLineIndent);
        dos.writeInt(tabWidth);
        dos.writeInt(borderWidth);
        dos.writeInt(shadowOffset);
        dos.writeInt(outlineWidth);
        // The strings come after all fixed-width values, and each takes a two-byte length plus its
        // modified UTF-8 bytes.
        dos.writeUTF(fontFamily);
        dos.writeUTF(comment);
        dos.writeUTF(note1);
        dos.writeUTF(note2);
        dos.writeUTF(note3);
        dos.writeUTF(note4);
        dos.writeUTF(note5);
        dos.writeUTF(note6);
        dos.writeUTF(note7);
        dos.writeUTF(note8);
        dos.flush();
        return baos.toByteArray();
    }

    /**
     * Used before load fills the object; until then name is null and size is 20.
     */
    public TextStyle() {
        super();
    }

    /**
     * Перегрузка
     *
     * @param data byte[]
     * @throws IOException
     */
    public final void load(byte[] data) throws IOException {
        // Reads back exactly the layout that serialize writes. Data shorter than that layout
        // throws EOFException, and fields read before that point keep their new values.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // читаем
        this.name = dis.readUTF();
        // Fields are assigned directly rather than through the setters, so load itself builds no
        // Font.
        this.size = dis.readInt();
        this.bold = dis.readBoolean();
        this.italic = dis.readBoolean();
        this.underlined = dis.readBoolean();
        this.superscript = dis.readBoolean();
        this.subscript = dis.readBoolean();
        this.strikethrough = dis.readBoolean();
        this.color = dis.readInt();
        this.align = dis.readInt();
        this.leftPadding = dis.readInt();
        this.rightPadding = dis.readInt();
        // Десериализация дополнительных полей
        createdAt = dis.readLong();
        updatedAt = dis.readLong();
        version = dis.readLong();
        sortKey = dis.readLong();
        weight = dis.readLong();
        scale = dis.readDouble();
        lineSpacing = dis.readDouble();
        letterSpacing = dis.readDouble();
        marginTop = dis.readInt();
        marginBottom = dis.readInt();
        marginLeft = dis.readInt();
        marginRight = dis.readInt();
        firstLineIndent = dis.readInt();
        tabWidth = dis.readInt();
        borderWidth = dis.readInt();
        shadowOffset = dis.readInt();
        outlineWidth = dis.readInt();
        fontFamily = dis.readUTF();
        comment = dis.readUTF();
        note1 = dis.readUTF();
        note2 = dis.readUTF();
        note3 = dis.readUTF();
        note4 = dis.readUTF();
        note5 = dis.readUTF();
        note6 = dis.readUTF();
        note7 = dis.readUTF();
        note8 = dis.readUTF();
        dis.close();
    }

    /**
     * The argument must be a non-null TextStyle, because it is cast and dereferenced without a
     * check. Only the twelve core fields are compared, with name compared null-safely; the extra
     * fields and the record key play no part.
     */
    public boolean equals(Object object) {
        TextStyle cs = (TextStyle) object;
        return (name == null ? cs.name == null : name.equals(cs.name)) && size == cs.size && bold == cs.bold && italic == cs.italic && underlined == cs.underlined && superscript == cs.superscript && subscript == cs.subscript && strikethrough == cs.strikethrough && color == cs.color && align == cs.align && leftPadding == cs.leftPadding && rightPadding == cs.rightPadding;
    }

    /**
     * Copies the same twelve fields as the copy constructor onto a no-argument instance, so the
     * extra fields keep their defaults and font stays null.
     */
    public final TextStyle copy() {
        TextStyle cs = new TextStyle();
        cs.name = this.name;
        cs.size = this.size;
        cs.bold = this.bold;
        cs.italic = this.italic;
        cs.underlined = this.underlined;
        cs.superscript = this.superscript;
        cs.subscript = this.subscript;
        cs.strikethrough = this.strikethrough;
        cs.color = this.color;
        cs.align = this.align;
        cs.leftPadding = this.leftPadding;
        cs.rightPadding = this.rightPadding;
        return cs;
    }
}
