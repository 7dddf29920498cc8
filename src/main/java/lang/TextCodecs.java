/*
 * Turns the bytes of a book or a server reply into characters for the encoding codes the program
 * stores (utf-8, win1251, koi8r, dos, iso). The three Cyrillic single-byte code pages are decoded
 * from tables here, since a CLDC device need not know them; every single-byte code gives exactly
 * one char per byte, which BookReader.read relies on. utf-8 goes through the platform decoder, and
 * any other code is read as ISO-8859-1.
 */
package lang;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class TextCodecs {

	public static final TextCodecs decoder = new TextCodecs();

	/** Encoding code to the name shown in the encoding lists. */
	public static Hashtable encodings = new Hashtable();

	static {
		encodings.put("utf-8", "UTF-8");
		encodings.put("win1251", "Windows-1251");
		encodings.put("koi8r", "KOI8-R");
		encodings.put("dos", "DOS (CP866)");
		encodings.put("iso", "ISO-8859-1");
	}

	// characters for the bytes 0x80 to 0xFF; the bytes below 0x80 are ASCII in all three
	private static final String WIN1251 =
			  "\u0402\u0403\u201A\u0453\u201E\u2026\u2020\u2021\u20AC\u2030\u0409\u2039\u040A\u040C\u040B\u040F"
			+ "\u0452\u2018\u2019\u201C\u201D\u2022\u2013\u2014\uFFFD\u2122\u0459\u203A\u045A\u045C\u045B\u045F"
			+ "\u00A0\u040E\u045E\u0408\u00A4\u0490\u00A6\u00A7\u0401\u00A9\u0404\u00AB\u00AC\u00AD\u00AE\u0407"
			+ "\u00B0\u00B1\u0406\u0456\u0491\u00B5\u00B6\u00B7\u0451\u2116\u0454\u00BB\u0458\u0405\u0455\u0457"
			+ "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041A\u041B\u041C\u041D\u041E\u041F"
			+ "\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042A\u042B\u042C\u042D\u042E\u042F"
			+ "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043A\u043B\u043C\u043D\u043E\u043F"
			+ "\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044A\u044B\u044C\u044D\u044E\u044F";

	private static final String KOI8R =
			  "\u2500\u2502\u250C\u2510\u2514\u2518\u251C\u2524\u252C\u2534\u253C\u2580\u2584\u2588\u258C\u2590"
			+ "\u2591\u2592\u2593\u2320\u25A0\u2219\u221A\u2248\u2264\u2265\u00A0\u2321\u00B0\u00B2\u00B7\u00F7"
			+ "\u2550\u2551\u2552\u0451\u2553\u2554\u2555\u2556\u2557\u2558\u2559\u255A\u255B\u255C\u255D\u255E"
			+ "\u255F\u2560\u2561\u0401\u2562\u2563\u2564\u2565\u2566\u2567\u2568\u2569\u256A\u256B\u256C\u00A9"
			+ "\u044E\u0430\u0431\u0446\u0434\u0435\u0444\u0433\u0445\u0438\u0439\u043A\u043B\u043C\u043D\u043E"
			+ "\u043F\u044F\u0440\u0441\u0442\u0443\u0436\u0432\u044C\u044B\u0437\u0448\u044D\u0449\u0447\u044A"
			+ "\u042E\u0410\u0411\u0426\u0414\u0415\u0424\u0413\u0425\u0418\u0419\u041A\u041B\u041C\u041D\u041E"
			+ "\u041F\u042F\u0420\u0421\u0422\u0423\u0416\u0412\u042C\u042B\u0417\u0428\u042D\u0429\u0427\u042A";

	private static final String CP866 =
			  "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041A\u041B\u041C\u041D\u041E\u041F"
			+ "\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042A\u042B\u042C\u042D\u042E\u042F"
			+ "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043A\u043B\u043C\u043D\u043E\u043F"
			+ "\u2591\u2592\u2593\u2502\u2524\u2561\u2562\u2556\u2555\u2563\u2551\u2557\u255D\u255C\u255B\u2510"
			+ "\u2514\u2534\u252C\u251C\u2500\u253C\u255E\u255F\u255A\u2554\u2569\u2566\u2560\u2550\u256C\u2567"
			+ "\u2568\u2564\u2565\u2559\u2558\u2552\u2553\u256B\u256A\u2518\u250C\u2588\u2584\u258C\u2590\u2580"
			+ "\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044A\u044B\u044C\u044D\u044E\u044F"
			+ "\u0401\u0451\u0404\u0454\u0407\u0457\u040E\u045E\u00B0\u2219\u00B7\u221A\u2116\u00A4\u25A0\u00A0";

	private TextCodecs() {
	}

	public char[] decode(byte[] b, String code) {
		if ("utf-8".equals(code)) {
			try {
				return new String(b, "UTF-8").toCharArray();
			} catch (UnsupportedEncodingException e) {
				return decodeSingleByte(b, null);
			}
		}
		if ("win1251".equals(code)) {
			return decodeSingleByte(b, WIN1251);
		}
		if ("koi8r".equals(code)) {
			return decodeSingleByte(b, KOI8R);
		}
		if ("dos".equals(code)) {
			return decodeSingleByte(b, CP866);
		}
		return decodeSingleByte(b, null);
	}

	// a null table reads the bytes as ISO-8859-1
	private static char[] decodeSingleByte(byte[] b, String upperHalf) {
		char[] chars = new char[b.length];
		for (int i = 0; i < b.length; i++) {
			int value = b[i] & 0xff;
			chars[i] = value < 0x80 || upperHalf == null ? (char) value : upperHalf.charAt(value - 0x80);
		}
		return chars;
	}
}
