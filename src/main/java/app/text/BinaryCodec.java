/*
 * Base64 decoder for the binary parts of a book (FB2 <binary> images). The text may be wrapped
 * over many lines, so whitespace is skipped; '=' padding ends the data, and any other character
 * outside the Base64 alphabet fails the decoding.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BinaryCodec {

	private static final String ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private BinaryCodec() {
	}

	/**
	 * "TWFu" gives the bytes of "Man", "TWE=" those of "Ma" and "TQ==" that of "M".
	 */
	public static byte[] decode(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4 + 3);
		int bits = 0;
		int count = 0;
		boolean padded = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c <= ' ') {
				continue;
			}
			if (c == '=') {
				padded = true;
				continue;
			}
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				throw new IOException("Illegal Base64 character at " + i);
			}
			if (padded) {
				throw new IOException("Base64 data after padding at " + i);
			}
			bits = bits << 6 | value;
			if (++count == 4) {
				out.write(bits >> 16 & 0xff);
				out.write(bits >> 8 & 0xff);
				out.write(bits & 0xff);
				bits = 0;
				count = 0;
			}
		}
		// two leftover digits hold one byte, three hold two; one alone holds no whole byte
		if (count == 1) {
			throw new IOException("Truncated Base64 data");
		}
		if (count == 2) {
			out.write(bits >> 4 & 0xff);
		} else if (count == 3) {
			out.write(bits >> 10 & 0xff);
			out.write(bits >> 2 & 0xff);
		}
		return out.toByteArray();
	}
}
