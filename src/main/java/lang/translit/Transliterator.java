/*
 * Writes Russian and Ukrainian Cyrillic letters in Latin ones, so that a search text can travel in a
 * URL as plain ASCII: "Щука" becomes "Shchuka". An upper-case letter gives a capitalised
 * replacement, ъ and ь are dropped, and every other character is kept as it is.
 */
package lang.translit;

public final class Transliterator {

	private static final String LOWER = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяєїіґ";

	private static final String UPPER = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯЄЇІҐ";

	private static final String[] LATIN = { "a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y",
			"k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "",
			"y", "", "e", "yu", "ya", "ye", "yi", "i", "g" };

	private Transliterator() {
	}

	public static String transliterate(String text) {
		StringBuffer result = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int index = LOWER.indexOf(c);
			if (index >= 0) {
				result.append(LATIN[index]);
				continue;
			}
			index = UPPER.indexOf(c);
			if (index >= 0) {
				String latin = LATIN[index];
				if (latin.length() > 0) {
					result.append(Character.toUpperCase(latin.charAt(0))).append(latin.substring(1));
				}
				continue;
			}
			result.append(c);
		}
		return result.toString();
	}
}
