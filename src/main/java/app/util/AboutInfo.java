/*
 * Builds the localized about text. A stored template is chosen by the current locale language,
 * decoded from Base64 and converted through a fixed code page. The edition and version are then
 * put in place of the "{v}" placeholder.
 */
package app.util;

import java.io.IOException;

import app.text.AppUtils;
import app.text.BinaryCodec;
import lang.I18n;
import lang.TextCodecs;

/** Creates localized application about text  */
public final class AboutInfo {

	/**
	 * Edition label shown before the version number in the about text.
	 */
	private static String edition = "lite beta";
	
    public static int launchCount = 0;
    public static int sessionCount = 0;


    /** Returns 'about' information text. */
    public static String aboutText() {
        final String lang = I18n.getCurrentLanguage();
        String aboutTxt = "Rm9saWFudCAtIHlvdXIgcGVyc29uYWwgbGlicmFyeS4gClZlcnNpb24ge3Z9IAoKRGlzY3Vzc2lvbjogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydSAvdmlld3RvcGljLnBocD9wPTE1MTA3OTIgCgpEb25hdGlvbnM6IApXZWJNb25leSAKUlVCOiBSNDQyNTc0MDM2NzQ0IApVQUg6IFU2MzQyMDY5MDkyMzYgClVTRDogWjM3NTY5MTg5ODc1MyAKCkUtbWFpbDogCmZvbGlhbnRhcHBsaWNhdGlvbkBnbWFpbC5jb20=";
        // "ru" and "ua" get their own templates; any other language, null included, keeps the
        // default one.
        if ("ru".equals(lang)) {
            aboutTxt = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eD/IOHo4evo7vLl6uAuIArC5fDx6P8ge3Z9IAoKz+7k5OXw5ugg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXw6ODr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrx7uLl8u7sOiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
        } else 
        if ("ua".equals(lang)) {
            aboutTxt = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eAg4Wnh62nu8uXq4C4gCsLl8PFp/yB7dn0gCgrPaeTy8Ojs4Okg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXwaeDr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrv7vDg5O7+OiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
        }

        try {
            // If decoding throws IOException, the text is left as it was before decoding and still
            // goes through the steps below.
            aboutTxt = new String(BinaryCodec.decode(aboutTxt));
        } catch (IOException ex) {}
        // The decoded text is turned back into bytes and converted from the win1251 code page, so
        // non-ASCII template text does not depend on the device's default encoding.
        aboutTxt = new String(TextCodecs.decoder
                .decode(aboutTxt.getBytes(), "win1251")); //fixed CP for decoding

		// Gives "lite beta (0.6.3)", which replaces every "{v}" in the template.
		final String version = edition + " (" + "0.6.3" + ")";
        return AppUtils.replaceAll(aboutTxt, "{v}", version);

    }
}
