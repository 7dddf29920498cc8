/*
 * Keeps a named set of display settings, eight TextStyle objects and position data (scroll
 * offsets, cursor, selection), and turns it into bytes and back. serialize and load share one
 * fixed field order: the scalar settings first, then the storage keys of the eight styles in
 * initStyles order, then timestamps, position, language and author. Each style is stored as its
 * own record through DataStore, so serialize may save a style before writing its key, and load
 * fetches each style by its key. The styles vector is rebuilt from the eight style fields in both
 * directions, so the fields, not the vector, decide what is stored.
 */
package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.fb2.DataStore;
import app.text.IconLoader;
import lang.I18n;

public class Book extends Record {

    /**
     * Holds the eight style fields in initStyles order; serialize and load both clear and refill
     * it, so anything else added to it is dropped then.
     */
    public Vector styles = new Vector();
    public String name = "";
    public boolean active = false;
    public int backgroundColor = 0xffffff; // цвет фона, по умолчанию белый
    public int lightLevel = 80;
    public int lightDuration = 0;
    public String iconName = ""; // имя иконки профиля
    /**
     * Written and read back only by serialize and load; nothing else in this class reads or
     * changes them.
     */
    private long lastModified;
    private long lastAccessed;
    private double scrollX, scrollY;
    private int cursorPosition, selectionEnd;

    /**
     * Written last by serialize, so load must also read them last; both start empty and are only
     * replaced by readUTF, so they are never null.
     */
    private String language = "";
    private String author = "";

    // стиль обычного текста
    public TextStyle textStyle = new TextStyle(I18n.get("styleText"), 26, false, false, false, false, false, false, 0x000000, 3, 0, 0);

    // стиль заголовков
    public TextStyle titleStyle = new TextStyle(I18n.get("styleTitle"), 50, true, false, false, false, false, false, 0x000000, 0, 0, 0);

    // стиль подзаголовков
    public TextStyle subtitleStyle = new TextStyle(I18n.get("styleSubtitle"), 40, true, false, false, false, false, false, 0x000000, 0, 0, 0);

    // стиль цитат: курсив
    public TextStyle citeStyle = new TextStyle(I18n.get("styleCite"), 20, false, true, false, false, false, false, 0x555555, 1, 20, 20);

    // стиль аннотаций: курсив
    public TextStyle annotationStyle = new TextStyle(I18n.get("styleAnnotation"), 20, false, true, false, false, false, false, 0x222222, 3, 20, 20);

    // эпиграф: курсив
    public TextStyle epigraphStyle = new TextStyle(I18n.get("styleEpigraph"), 26, false, true, false, false, false, false, 0x000000, 3, 20, 20);

    // стиль текста стихов
    public TextStyle poemStyle = new TextStyle(I18n.get("stylePoem"), 26, false, false, false, false, false, false, 0x000000, 1, 20, 20);

    // стиль подписи: полужирный курсив
    public TextStyle signatureStyle = new TextStyle(I18n.get("styleSignature"), 20, true, true, false, false, false, false, 0x000000, 1, 30, 20);

    /**
     * Field initializers run before this body, so all eight style fields already exist when
     * initStyles adds them; iconName is then set to person, replacing the empty default.
     */
    public Book() {
        super();
        initStyles();
        iconName = "person";
    }
     /**
      * Appends the eight style fields in a fixed order that must match the key order written by
      * serialize and read by load; it does not clear the vector, so callers clear it first to
      * avoid duplicates.
      */
     private void initStyles() {
            styles.addElement(textStyle);
            styles.addElement(titleStyle);
            styles.addElement(subtitleStyle);
            styles.addElement(citeStyle);
            styles.addElement(annotationStyle);
            styles.addElement(epigraphStyle);
            styles.addElement(poemStyle);
            styles.addElement(signatureStyle);
          }
        /**
         * Перегрузка предка
         *
         * @return byte[]
         * @throws IOException
         */
        public final byte[] serialize() throws java.io.IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Rebuilding from the fields first means that a style field replaced by reassignment
            // is what gets saved, not an old vector entry.
            styles.removeAllElements();
            initStyles();
            // 1. записываем поля данных
            dos.writeUTF(this.name);
            dos.writeBoolean(this.active);
            dos.writeInt(this.backgroundColor);
            dos.writeInt(this.lightLevel);
            dos.writeInt(this.lightDuration);
            // writeUTF throws NullPointerException on a null string and UTFDataFormatException
            // above 65535 encoded bytes, so name and iconName must be non-null and short enough.
            dos.writeUTF(this.iconName);
            // 2. записываем ключи всех стилей; стили, для которых isEmpty(), сначала сохраняем
            TextStyle cs;
            for (int i = 0; i < styles.size(); i++) {
                cs = (TextStyle) styles.elementAt(i);
                // A style for which isEmpty() reports true is saved first, so that it has a key
                // before that key is written; other styles are not saved here, and only their
                // current key is written.
                if (cs.isEmpty()) {
                    DataStore.saveOrUpdateObject(cs);
                }
                dos.writeInt(cs.getKey());
            }
            // Everything after the eight keys is read back by load in this exact order, so a new
            // field must go at the same position in both methods.
            dos.writeLong(lastModified);
            dos.writeLong(lastAccessed);
            dos.writeDouble(scrollX);
            dos.writeDouble(scrollY);
            dos.writeInt(cursorPosition);
            dos.writeInt(selectionEnd);
            dos.writeUTF(language);
            dos.writeUTF(author);
            dos.flush();
            return baos.toByteArray();
        }

        /**
         * Наполнение объекта данными
         *
         * @param data byte[]
         */
        public final void load(byte[] data) {
          // Any failure, such as EOFException on truncated data or an exception from DataStore, is
          // rethrown unchanged through sneakyThrow, even though load declares nothing. Fields read
          // before the failure keep their new values, and a failure among the style reads leaves
          // the styles vector empty.
          try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // 1. наполняем данными поля класса
            this.name = dis.readUTF();
            this.active = dis.readBoolean();
            this.backgroundColor = dis.readInt();
            this.lightLevel = dis.readInt();
            this.lightDuration = dis.readInt();
            this.iconName = dis.readUTF();
            // 2. восстанавливаем все стили
            styles.removeAllElements();
            // The keys arrive in initStyles order, so the first goes to textStyle and the eighth
            // to signatureStyle; each loaded object is cast to TextStyle.
            textStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            titleStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            subtitleStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            citeStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            annotationStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            epigraphStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            poemStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            signatureStyle = (TextStyle) (DataStore.loadObject(dis.readInt(), TextStyle.class));
            // Refills styles from the newly loaded fields, so the vector and the fields match
            // again.
            this.initStyles();
            lastModified = dis.readLong();
            lastAccessed = dis.readLong();
            scrollX = dis.readDouble();
            scrollY = dis.readDouble();
            cursorPosition = dis.readInt();
            selectionEnd = dis.readInt();
            language = dis.readUTF();
            author = dis.readUTF();
            dis.close();
          }
          catch (Throwable e) {
            throw sneakyThrow(e);
          }
        }

        /**
         * Проверяет, что ключ записи равен 1
         *
         * @return boolean
         */
        public final boolean isBuiltIn() {
            // Compares the key inherited from Record: a key of 1 returns true, and any other key
            // returns false.
            if (this.getKey()==1)
                return true;
            return false;
        }

        public final Image getIcon() {
            // A null iconName returns null without calling IconLoader.
            if (iconName != null) {
                return IconLoader.load(iconName);
            }
            return null;
        }

        /**
         * Пробрасывает исключение дальше, не объявляя его в сигнатуре
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as it is.
            // The RuntimeException return type only lets callers write throw sneakyThrow(e); the
            // method never returns normally.
            throw (T) e;
        }
    }
