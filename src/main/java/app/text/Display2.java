/*
 * Builds the About text for the current language. An encoded default text is replaced by a
 * separate encoded text when the language is "ru" or "ua". The chosen text is decoded with BinaryCodec
 * and passed through the win1251 decoder, and its "{v}" placeholder is filled with
 * the build tag and version. width and height hold the screen size; RotatableCanvas sets them.
 */
package app.text;

import java.io.IOException;

import lang.I18n;
import lang.TextCodecs;

public final class Display2
{
    public static String buildTag = "beta";

    public static int width = 0;
    public static int height = 0;

    public static String getAboutText()
    {
        String locale = I18n.getCurrentLanguage();
        String text = "Rm9saWFudCAtIHlvdXIgcGVyc29uYWwgbGlicmFyeS4gClZlcnNpb24ge3Z9IAoKRGlzY3Vzc2lvbjogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydSAvdmlld3RvcGljLnBocD9wPTE1MTA3OTIgCgpEb25hdGlvbnM6IApXZWJNb25leSAKUlVCOiBSNDQyNTc0MDM2NzQ0IApVQUg6IFU2MzQyMDY5MDkyMzYgClVTRDogWjM3NTY5MTg5ODc1MyAKCkUtbWFpbDogCmZvbGlhbnRhcHBsaWNhdGlvbkBnbWFpbC5jb20=";


        if ("ru".equals(locale))
        {
            text = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eD/IOHo4evo7vLl6uAuIArC5fDx6P8ge3Z9IAoKz+7k5OXw5ugg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXw6ODr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrx7uLl8u7sOiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
        }
        else if ("ua".equals(locale))
        {
            text = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eAg4Wnh62nu8uXq4C4gCsLl8PFp/yB7dn0gCgrPaeTy8Ojs4Okg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXwaeDr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrv7vDg5O7+OiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
        }


        // decode the stored text, convert it from win1251 and fill in the version
        try
        {
            // If decoding throws IOException, the still-encoded text goes through the later steps
            // unchanged.
            text = new String(BinaryCodec.decode(text));
        }
        catch (IOException e)
        {
        }


        // getBytes and new String use the platform default charset, so the bytes handed over
        // depend on the device.
        byte[] win1251 = text.getBytes();
        char[] cp866 = TextCodecs.decoder.decode(
            win1251, "win1251"
        );


        text = new String(cp866);
        // For example, "{v}" becomes "beta (0.6.2)".
        text = AppUtils.replaceAll(text, "{v}", buildTag + " (" + "0.6.2" + ")");


        return text;
    }
}
