/*
 * Builds a vertical gradient image that blends rgbTop at the top into rgbBottom at the bottom. Each
 * of the four 8-bit ARGB channels is mixed separately to get one colour per row. That colour is
 * copied across every column into an RGB image that keeps alpha.
 */
package app.text;

import javax.microedition.lcdui.Image;

public class Gradients
{
    Image image;
    String name;

    public Gradients(String name)
    {
        this.name = name;
    }

    public Gradients()
    {
    }

    public static Image create(int rgbTop, int rgbBottom,
        int canvasWidth, int canvasHeight, int abc)
    {
        // canvasHeight must be at least 2, since the weight below divides by canvasHeight - 1.
        int[] line = new int[canvasHeight];
        for(int i = 0; i < canvasHeight; ++i)
        {
            // weight of the top colour, falling from canvasHeight on the first row to 0 on the last
            int l = canvasHeight * (canvasHeight - 1 - i) / (canvasHeight - 1);
            // Each channel is (top*l + bottom*(h - l)) / h, and the alpha channel uses >>> so it
            // stays unsigned. With height 3, l is 3, 1 and 0, so the middle row is one third top
            // colour.
            line[i] = ((rgbTop >>> 24) * l + (rgbBottom >>> 24) * (canvasHeight - l)) / canvasHeight << 24
                | (((rgbTop >> 16) & 0xff) * l + ((rgbBottom >> 16) & 0xff) * (canvasHeight - l)) / canvasHeight << 16
                | (((rgbTop >> 8) & 0xff) * l + ((rgbBottom >> 8) & 0xff) * (canvasHeight - l)) / canvasHeight << 8
                | ((rgbTop & 0xff) * l + (rgbBottom & 0xff) * (canvasHeight - l)) / canvasHeight;
        }
        int[] pixels = new int[canvasWidth * canvasHeight];
        for(int row = 0; row < canvasHeight; ++row)
        {
            for(int col = 0; col < canvasWidth; ++col)
                pixels[row * canvasWidth + col] = line[row];
        }
        return Image.createRGBImage(pixels, canvasWidth, canvasHeight, true);
    }
}
