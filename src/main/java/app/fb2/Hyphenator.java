/*
 * Splits a word into syllable-like parts at the places where a line may break with a hyphen,
 * following simple rules for Russian (and, with the same letter classes, Latin) words. Letters are
 * classed as vowel 'g', consonant 's' or special 'x' (й ь ъ); each rule is a NamedValue whose name
 * is a class pattern ('a' matches any letter) and whose index is the break inside it. A break is
 * kept only if it does not come before й, ь or ъ, both sides hold a vowel and neither side is a
 * single letter. The parts always join back to the whole word, which stays one part when nothing
 * can break: "молоко" gives "мо", "ло", "ко", "война" gives "вой", "на".
 */
package app.fb2;

import java.util.Vector;

public final class Hyphenator {

	private static final String VOWELS = "аеёиоуыэюяєїіАЕЁИОУЫЭЮЯЄЇІaeiouyAEIOUY";

	private static final String SPECIALS = "йьъЙЬЪ";

	private static Hyphenator instance;

	private Vector rules = new Vector();

	private Hyphenator() {
		// after й, ь or ъ when two letters follow: "вой-на", "боль-шой"
		this.rules.addElement(new NamedValue(this, "xaa", 1));
		// between a vowel and a consonant followed by a vowel: "мо-ло-ко"
		this.rules.addElement(new NamedValue(this, "gsg", 1));
		// between two consonants standing between vowels: "кон-ка"
		this.rules.addElement(new NamedValue(this, "gssg", 2));
		// after the first of three consonants: "сес-тра"
		this.rules.addElement(new NamedValue(this, "gsssg", 2));
		// after the second of four consonants
		this.rules.addElement(new NamedValue(this, "gssssg", 3));
		// between two vowels when a letter follows: "по-эт"
		this.rules.addElement(new NamedValue(this, "gga", 1));
	}

	public static synchronized Hyphenator getInstance() {
		if (instance == null) {
			instance = new Hyphenator();
		}
		return instance;
	}

	public Vector hyphenate(String word) {
		int length = word.length();
		char[] classes = new char[length];
		for (int i = 0; i < length; i++) {
			classes[i] = classOf(word.charAt(i));
		}
		boolean[] breaks = new boolean[length];
		for (int r = 0; r < this.rules.size(); r++) {
			NamedValue rule = (NamedValue) this.rules.elementAt(r);
			for (int i = 0; i + rule.name.length() <= length; i++) {
				if (matches(classes, i, rule.name)) {
					breaks[i + rule.index] = true;
				}
			}
		}
		Vector parts = new Vector();
		int start = 0;
		for (int i = 2; i <= length - 2; i++) {
			if (breaks[i] && classes[i] != 'x' && i - start >= 2 && hasVowel(classes, start, i)
					&& hasVowel(classes, i, length)) {
				parts.addElement(word.substring(start, i));
				start = i;
			}
		}
		parts.addElement(word.substring(start));
		return parts;
	}

	private static char classOf(char c) {
		if (VOWELS.indexOf(c) >= 0) {
			return 'g';
		}
		if (SPECIALS.indexOf(c) >= 0) {
			return 'x';
		}
		if (Character.isUpperCase(c) || Character.isLowerCase(c) || c >= '\u0400' && c <= '\u04ff') {
			return 's';
		}
		// digits and punctuation match no rule
		return '-';
	}

	private static boolean matches(char[] classes, int at, String pattern) {
		for (int k = 0; k < pattern.length(); k++) {
			char p = pattern.charAt(k);
			char c = classes[at + k];
			if (p == 'a' ? c == '-' : p != c) {
				return false;
			}
		}
		return true;
	}

	private static boolean hasVowel(char[] classes, int from, int to) {
		for (int i = from; i < to; i++) {
			if (classes[i] == 'g') {
				return true;
			}
		}
		return false;
	}
}
