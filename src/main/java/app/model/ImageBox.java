package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Класс для хранения изображений.
 */
public class ImageBox extends Record {
    private Image image;

    /**
     * Конструктор  класса
     */
    public ImageBox() {
        super();
    }

    /**
     * Конструктор  класса
     * @param image Image
     */
    public ImageBox(Image image) {
        super();
        this.image = image;
    }

    /**
     * Возвращает ссылку на объект
     * @return Image
     */
    public final Image getImage() {
        return this.image;
    }

    /**
     * Возвращает высоту изображения или 0, если его нет
     * @return int
     */
    private int getHeight() {
        if (this.image != null) {
            return this.image.getHeight();
        }
        return 0;
    }

    /**
     * Возвращает ширину изображения или 0, если его нет
     * @return int
     */
    private int getWidth() {
        if (this.image != null) {
            return this.image.getWidth();
        }
        return 0;
    }

    /**
     * Сериализует изображение: ширина, высота и пиксели ARGB
     * @return byte[]
     */
    public final byte[] serialize() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(this.getWidth());
            dos.writeInt(this.getHeight());
            int[] buffer = new int[getHeight() * getWidth()];
            this.image.getRGB(buffer, 0, getWidth(), 0, 0, getWidth(), getHeight());
            for (int i = 0; i < getWidth() * getHeight(); i++) {
                dos.writeInt(buffer[i]);
            }
            dos.flush();
            return baos.toByteArray();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Восстанавливает изображение из массива байтов
     * @param data byte[]
     */
    public final void load(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            int width = dis.readInt();
            int height = dis.readInt();
            int[] buffer = new int[width * height];
            for (int i = 0; i < width * height; i++) {
                buffer[i] = dis.readInt();
            }
            this.image = Image.createRGBImage(buffer, width, height, true);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    /**
     * Пробрасывает исключение дальше, не объявляя его в сигнатуре
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
