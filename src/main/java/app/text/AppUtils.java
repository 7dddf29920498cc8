/*
 * Provides text, number, image and device helpers for the UI: wrapping text into justified Phrase
 * lines, splitting and replacing strings, formatting sizes and dates, two image scalers that work
 * on getRGB pixel arrays, font selection and system-property lookups. wrapText uses split to cut
 * text into lines and words, and uses the Hyphenator singleton to break words that overflow a
 * line. Battery level and current date are cached in static fields and refreshed at most once a
 * minute, so calls between refreshes return the same values.
 */
package app.text;

import com.nokia.mid.ui.DirectUtils;

import app.fb2.Hyphenator;
import app.model.Phrase;
import app.ui.item.TextEntry;
import lang.translit.Transliterator;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class AppUtils {
    /**
     * Segment lengths that decompose takes in order; their running sums are 1, 2, 3, 5, 9, 17, 33
     * and so on, so a distance is covered by steps that keep growing, with the last large entry as
     * the final reach.
     */
    private static int[] stepSizes = new int[]{1, 1, 1 ,2 ,4,8 ,16 ,32 ,64,128 ,256 ,512 , 1024, 2048, 100000};
	/**
	 * Time in milliseconds of the last battery property read; starting at zero makes the first
	 * call read the property.
	 */
	private static long batteryCheckTime = 0;
	private static int batteryLevel;
	/**
	 * Time in milliseconds when cachedDate was last replaced; starting at zero makes the first
	 * call create it.
	 */
	private static long dateCheckTime = 0;
	private static java.util.Date cachedDate;
	
	//returns lengths of segments summing to a number
	public static int[] decompose(int number) {
		// The sign is kept apart so that segments are built from the magnitude and negated at the
		// end.
		int sign = number / Math.abs(number);
		number = Math.abs(number);
		int componentsSum = 0;
		int segments = 0;
		// Adds step sizes until the running sum reaches the number, and segments ends as the index
		// of the last step taken; for 7 the sums run 1, 2, 3, 5, 9 and the loop stops at index 4
		// with sum 9.
		for (segments = 0; segments < stepSizes.length; segments++) {
			componentsSum += stepSizes[segments];
			if (componentsSum >= number)
				break;
		}
		if (segments > 0) {
			int[] steps = new int[segments + 1];
			System.arraycopy(stepSizes, 0, steps, 0, segments+1);
			// Trims the last step by the overshoot so the segments sum exactly to the number: for
			// 7 the steps 1,1,1,2,4 become 1,1,1,2,2.
			steps[segments] -= (componentsSum - number);
			for (int i = 0; i < steps.length; i++)
				steps[i] = sign * steps[i];
			return steps;
		} else {
			// Reached when the first step already covers the magnitude, for example 1, giving a
			// single unit step.
			return new int[]{sign * 1};
		}
	}
	
	public static String truncateToWidth(String text, Font font, int maxw) {
		String dots = "...";
		// Text narrower than maxw is returned whole; otherwise characters are added one at a time
		// while the prefix plus the three dots stays within maxw.
		if (font.stringWidth(text) < maxw)
			return text;
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			String next = res.toString() + text.charAt(i) + dots;
			if (font.stringWidth(next) > maxw)
				return res.toString() + dots;
			else
				res.append(next.charAt(i));
		}
		// Reached only if no prefix plus dots exceeded maxw; the full text is then returned
		// without dots.
		return res.toString();
		
	}
	
	/**
	 * Produces Phrase lines no wider than maxw. Newlines split the text first and each piece is
	 * wrapped on its own. Words are then packed greedily, and each line that gets filled receives
	 * a wordSpacing that spreads its leftover width over the gaps.
	 */
	public static Vector wrapText(String text, Font font, int maxw,
			boolean hyphenate) {
		// Null or empty text still yields one empty Phrase, so the caller gets at least one line.
		if (text == null || "".equals(text)) {
			Vector emptyStr = new Vector();
			emptyStr.addElement(new Phrase());
			return emptyStr;
		} else if (text.indexOf('\n') >= 0) {
			// Each newline-separated piece is wrapped recursively and its lines appended in order,
			// so a newline starts a new Phrase.
			String[] lines = split(text, "\n");
			Vector wrappedLines = new Vector();
			for (int l = 0; l < lines.length; l++) {
				Vector wrappedLine = wrapText(lines[l], font, maxw, hyphenate);
				for (int i = 0; i < wrappedLine.size(); i++)
					wrappedLines.addElement(wrappedLine.elementAt(i));
			}
			return wrappedLines;
		} else {
			int space = font.stringWidth(" ");
			String[] words = split(text, " ");
			Vector lines = new Vector();
			Phrase line = new Phrase();
			int fullWidth = 0;
			for (int curw = 0; curw < words.length; curw++) {
				String word = words[curw];
				int ww = font.stringWidth(word);
				// Checks whether the word fits on the current line together with the gaps between
				// the words already placed.
				if (fullWidth + ww + space * (line.words.size() - 1) < maxw) {
					line.words.addElement(new TextEntry(word, ww));
					fullWidth += ww + (line.words.size() > 0 ? 0 : space);
				} else {
					if (hyphenate) {
						// The Hyphenator splits the overflowing word into pieces; a single piece
						// means the word is moved whole to the next line.
						Vector phrases = Hyphenator.getInstance().hyphenate(word);
						if (phrases.size() > 1) { //do hyphenation
							StringBuffer fragment = new StringBuffer();
							int wfw = 0;
							// Grows the fragment piece by piece while the fragment plus a trailing
							// hyphen still fits; the first piece that does not fit ends the line.
							for (int cph = 0; cph < phrases.size(); cph++) {
								wfw = font.stringWidth(fragment.toString()
										+ phrases.elementAt(cph).toString()
										+ "-");
								if (fullWidth + wfw + space
										* (line.words.size() - 1) < maxw) {
									fragment.append(phrases.elementAt(cph)
											.toString());
								} else {
									// The pieces that fit are closed with a hyphen and added to
									// the line before the line is stored.
									if (fragment.length() > 0) {
										wfw = font.stringWidth(fragment.toString() + "-");
										fullWidth += wfw;
										line.words.addElement(
												new TextEntry(fragment
														.toString() + "-", wfw
												));
									}
									// Justifies the finished line by dividing the leftover width
									// over the gaps: maxw 100, fullWidth 70 and 4 words give
									// spacing 10.
									if (line.words.size() > 1)
										line.wordSpacing = (maxw - fullWidth)
												/ (line.words.size() - 1);
									lines.addElement(line);
									line = new Phrase();
									// If not even the first piece fit, the whole word starts the
									// new line. Otherwise the word is replaced by its unplaced
									// remainder and curw is stepped back, so the next pass of the
									// outer loop places that remainder.
									if (fragment.length() == 0) {
										line.words.addElement(new TextEntry(word,font.stringWidth(word)));
										fullWidth = font.stringWidth(word);
									} else {
										fullWidth = 0;
										words[curw] = word.substring(fragment.length());
										curw--;
									}
									// Leaves the piece loop once the line has been stored.
									break;
								}
							}
						} else { //fits completely on next line
							if (line.words.size() > 1)
								line.wordSpacing = (maxw - fullWidth)
										/ (line.words.size() - 1);
							lines.addElement(line);
							line = new Phrase();
							line.words.addElement(new TextEntry(word,font.stringWidth(word)));
							fullWidth = font.stringWidth(word);
						}
					} else { //does not do hyphenation
						if (line.words.size() > 1)
							line.wordSpacing = (maxw - fullWidth) / (line.words.size() - 1);
						lines.addElement(line);	
						line = new Phrase();
						line.words.addElement(new TextEntry(word,ww));
						fullWidth = ww;
					}	
				}
			}
			// The last line is not justified and keeps the plain width of a space.
			line.wordSpacing = space;
			lines.addElement(line);
			return lines;
		}
	}

	/**
	 * Trims the input, then cuts at each occurrence of the separator. Adjacent separators yield
	 * empty strings, so "a  b" split on a space gives "a", "" and "b". Text without the separator
	 * yields one element.
	 */
	public static String[] split(String original, String separator) {
		// Vector node for holding the substrings temporarily
		Vector nodes = new Vector();
		String slice = original.trim();

		// 2. Parse the string into substrings
		int index = slice.indexOf(separator);

		while (index >= 0) {
			nodes.addElement(slice.substring(0, index));
			slice = slice.substring(index + separator.length());
			index = slice.indexOf(separator);
		}

		nodes.addElement(slice);

		String[] result = new String[nodes.size()];

		// 3. if there were words extract them from the Vector at this point
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++)
				result[loop] = (String) nodes.elementAt(loop);
		}
		return result;
	}

	/**
	 * Cuts the decimal string rather than rounding it, so 3.14159 with 2 digits gives 3.14; zero
	 * is returned unchanged.
	 */
	public static double truncateDecimals(double number, int digitsAfterDot) {
		if (number == 0)
			return number;
		String doubleString = Double.toString(number);
		if (doubleString.indexOf(".") > 0) {
			String fraction = doubleString.substring(doubleString.indexOf(".")
					+ 1);
			// skip dot
			int start = doubleString.indexOf(".") + 1;
			int end = 0;
			// Keeps the whole fraction when it has no more digits than asked for.
			if (start + digitsAfterDot < start + fraction.length())
				end = start + digitsAfterDot;
			else
				end = start + fraction.length();
			return Double.parseDouble(doubleString.substring(0, doubleString
					.indexOf("."))
					+ "." + doubleString.substring(doubleString.indexOf(".") + 1, end));
		} else
			return number;
	}

	public static String formatSize(long bytes) {
		float bytesF = bytes;
		if (bytesF < 0)
			bytesF = 0;
		// Picks the largest unit whose threshold the size exceeds and cuts the value to one
		// decimal, so 1536 bytes gives 1.5KB; sizes up to 1024 print as whole bytes.
		if (bytesF <= 1024) {
			return bytes + " B";
		} else if (bytesF > 1024 && bytesF <= 1048576) {
			return truncateDecimals(bytesF / 1024, 1) + "KB";
		} else if (bytesF > 1048576 && bytesF <= 1073741824) {
			return truncateDecimals(bytesF / 1048576, 1) + "MB";
		} else {
			return truncateDecimals(bytesF / 1073741824, 1) + "GB";
		}

	}

	public static String getFileExtension(String name) {
		// Returns the upper-cased text after the last dot, so notes.fb2.zip gives ZIP; a name with
		// no dot, or whose first dot is its first character, gives an empty string.
		if (name.indexOf(".") > 0) {
			return name.substring(name.lastIndexOf('.') + 1).toUpperCase();
		} else
			return "";
	}

	public static boolean isLargeScreen() {
		// Compares the shorter side of the Display2 dimensions with a fixed threshold, so
		// orientation does not change the result.
		return Math.min(Display2.width, Display2.height) > 190;
	}

	public static String formatDateTime(Date date) {
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		int year = cd.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based
		int month = cd.get(Calendar.MONTH) + 1;
		int day = cd.get(Calendar.DAY_OF_MONTH);
		int hour = cd.get(Calendar.HOUR_OF_DAY);
		int minute = cd.get(Calendar.MINUTE);
		int second = cd.get(Calendar.SECOND);
		// Each field except the year is zero-padded to two digits, giving month/day/year
		// hour:minute:second.
		String smonth = month > 9 ? "" + month : "0" + month;
		String sday = day > 9 ? "" + day : "0" + day;
		String shour = hour > 9 ? "" + hour : "0" + hour;
		String sminute = minute > 9 ? "" + minute : "0" + minute;
		String ssecond = second > 9 ? "" + second : "0" + second;
		return smonth + '/' + sday + '/' + year + " "
				+ shour + ':' + sminute + ':' + ssecond;
	}

	/**
	 * Scales by area averaging in two passes: each row is resampled to width dw into
	 * IntermediateImgData, then each column of that buffer is resampled to height dh into
	 * FinalImgData.
	 */
	public static Image resizeAveraged(Image img, int dw, int dh) {
		int w = img.getWidth();
		int h = img.getHeight();

		// Weights are integer counts: along a row each source pixel supplies dw units and each
		// destination pixel takes w units, so every output is a weighted sum divided by w (by h in
		// the column pass).
		int x_ratio = dw;
		int y_ratio = dh;

		int src_idx = 0;
		int dst_idx;

		int[] ImgData = new int[w * h];
		img.getRGB(ImgData, 0, w, 0, 0, w, h);

		// Contains pixels resized in X Direction
		int IntermediateImgData[] = new int[dw * h];
		int FinalImgData[] = new int[dw * dh];

		int ai, ai__;
		int bi, bi__;
		int ci, ci__;
		int di, di__;

		int xcount, ycount;
		int xkount, ykount;

		int Partial;

		src_idx = 0;
		dst_idx = 0;

		if (dw < w) { // Shrink the image in the X direction

			for (int y = 0; y < h; y++) {
				// Initialize things
				src_idx = y * w;
				dst_idx = y * dw;
				xcount = 0;
				ai = 0;
				bi = 0;
				ci = 0;
				di = 0;

				for (int x = 0; x < dw; x++) {
					ai__ = 0;
					bi__ = 0;
					ci__ = 0;
					di__ = 0;

					// xcount holds the units of the last source pixel that the previous output did
					// not use. For w 3 and dw 2, output 0 takes 2 units of pixel 0 and 1 of pixel
					// 1, and output 1 takes the other 1 unit of pixel 1 and 2 units of pixel 2.
					if (xcount != 0) {
						Partial = xcount;
						ai__ = ai * Partial;
						bi__ = bi * Partial;
						ci__ = ci * Partial;
						di__ = di * Partial;
						xkount = w - xcount;
					} else {
						xkount = w;
					}

					while (xkount > 0) {
						ai = (ImgData[src_idx] >>> 24);
						bi = (((ImgData[src_idx]) >> 16) & 0xFF);
						ci = (((ImgData[src_idx]) >> 8) & 0xFF);
						di = ((ImgData[src_idx]) & 0xFF);

						// A source pixel is used in full while more than dw units are still
						// needed; otherwise only the needed units are taken, the rest goes to
						// xcount, and the output pixel is written.
						if (xkount > x_ratio) {
							Partial = x_ratio;
							ai__ += ai * Partial;
							bi__ += bi * Partial;
							ci__ += ci * Partial;
							di__ += di * Partial;
							xkount -= Partial;
						} else {
							Partial = xkount;
							ai__ += ai * Partial;
							bi__ += bi * Partial;
							ci__ += ci * Partial;
							di__ += di * Partial;
							xcount = x_ratio - xkount;
							xkount = -1;

							IntermediateImgData[dst_idx++] = ((ai__ / w) << 24)
									| ((bi__ / w) << 16) | ((ci__ / w) << 8)
									| ((di__ / w));
						}

						src_idx++;
					}
				}
			}
		} else { // Expand the image in the X direction

			for (int y = 0; y < h; y++) {
				// Initialize things
				src_idx = y * w;
				dst_idx = y * dw;
				xcount = 0;
				ai = 0;
				bi = 0;
				ci = 0;
				di = 0;

				for (int x = 0; x < dw; x++) {
					ai__ = 0;
					bi__ = 0;
					ci__ = 0;
					di__ = 0;

					// When enlarging, xcount holds units still owed by the current source pixel.
					// For w 2 and dw 3 the outputs are pixel 0, the mean of pixels 0 and 1, then
					// pixel 1 again, taken whole once xcount reaches w.
					if (xcount >= w) {
						ai__ = ai * w;
						bi__ = bi * w;
						ci__ = ci * w;
						di__ = di * w;
						xcount -= w;
					} else {
						if (xcount != 0) {
							Partial = xcount;
							ai__ = ai * Partial;
							bi__ = bi * Partial;
							ci__ = ci * Partial;
							di__ = di * Partial;
						}

						ai = (ImgData[src_idx] >>> 24);
						bi = (((ImgData[src_idx]) >> 16) & 0xFF);
						ci = (((ImgData[src_idx]) >> 8) & 0xFF);
						di = ((ImgData[src_idx]) & 0xFF);

						src_idx++;

						Partial = w - xcount;

						ai__ += ai * Partial;
						bi__ += bi * Partial;
						ci__ += ci * Partial;
						di__ += di * Partial;

						xcount = dw - Partial;
					}

					IntermediateImgData[dst_idx++] = ((ai__ / w) << 24) // Alpha
							| ((bi__ / w) << 16) // Red
							| ((ci__ / w) << 8) // Green
							| ((di__ / w)); // Blue
				}
			}
		}

		// The column pass walks IntermediateImgData with stride dw and mirrors the row pass, using
		// y_ratio and h.
		if (dh < h) { // Shrink the image in the Y direction
			for (int x = 0; x < dw; x++) {
				src_idx = x;
				dst_idx = x;
				ycount = 0;
				ai = 0;
				bi = 0;
				ci = 0;
				di = 0;

				for (int y = 0; y < dh; y++) {
					ai__ = 0;
					bi__ = 0;
					ci__ = 0;
					di__ = 0;
					if (ycount != 0) {
						Partial = ycount;
						ai__ = ai;
						bi__ = bi * Partial;
						ci__ = ci * Partial;
						di__ = di * Partial;
						ykount = h - ycount;
					} else {
						ykount = h;
					}

					while (ykount > 0) {
						ai = IntermediateImgData[src_idx] & 0xFF000000;
						bi = (((IntermediateImgData[src_idx]) >> 16) & 0xFF);
						ci = (((IntermediateImgData[src_idx]) >> 8) & 0xFF);
						di = (((IntermediateImgData[src_idx])) & 0xFF);

						src_idx += dw;

						if (ykount > y_ratio) {
							Partial = y_ratio;
							ai__ += ai;
							bi__ += bi * Partial;
							ci__ += ci * Partial;
							di__ += di * Partial;
							ykount -= Partial;
						} else {
							Partial = ykount;
							ai__ += ai;
							bi__ += bi * Partial;
							ci__ += ci * Partial;
							di__ += di * Partial;
							ycount = y_ratio - ykount;
							ykount = -1;

							// The alpha bytes of the contributing pixels are summed only as a
							// test: a nonzero sum makes the output opaque and a zero sum makes it
							// fully transparent.
							if (ai__ != 0) {
								FinalImgData[dst_idx] = ((bi__ / h) << 16) // Red
										| ((ci__ / h) << 8) // Green
										| ((di__ / h)) // Blue
										| 0xFF000000; // Opaque
							} else {
								FinalImgData[dst_idx] = 0x00000000; // Transparent
							}

							dst_idx += dw;
						}
					}
				}
			}
		} else { // Expand the image in the Y direction

			for (int x = 0; x < dw; x++) {
				src_idx = x;
				dst_idx = x;
				ycount = 0;
				ai = 0;
				bi = 0;
				ci = 0;
				di = 0;

				for (int y = 0; y < dh; y++) {
					ai__ = 0;
					bi__ = 0;
					ci__ = 0;
					di__ = 0;

					if (ycount >= h) {
						ai__ = ai;
						bi__ = bi * h;
						ci__ = ci * h;
						di__ = di * h;
						ycount -= h;
					} else {
						if (ycount != 0) {
							Partial = ycount;
							ai__ = ai;
							bi__ = bi * Partial;
							ci__ = ci * Partial;
							di__ = di * Partial;
						}

						ai = IntermediateImgData[src_idx] & 0xFF000000;
						bi = (((IntermediateImgData[src_idx]) >> 16) & 0xFF);
						ci = (((IntermediateImgData[src_idx]) >> 8) & 0xFF);
						di = (((IntermediateImgData[src_idx])) & 0xFF);

						src_idx += dw;

						Partial = h - ycount;

						ai__ += ai;
						bi__ += bi * Partial;
						ci__ += ci * Partial;
						di__ += di * Partial;

						ycount = dh - Partial;
					}

					if (ai__ != 0) {
						FinalImgData[dst_idx] = ((bi__ / h) << 16) // Red
								| ((ci__ / h) << 8) // Green
								| ((di__ / h)) // Blue
								| 0xFF000000; // Opaque
					} else {
						FinalImgData[dst_idx] = 0x00000000; // Transparent
					}

					dst_idx += dw;
				}

			}

		}
		// Passing true keeps the alpha channel of the pixel array.
		return Image.createRGBImage(FinalImgData, dw, dh, true);

	}

	public static Image resizeNearest(Image img, int new_w, int new_h) {
		int w_img = img.getWidth();
        int h_img = img.getHeight();
        // A target of the same size, or with a nonpositive side, returns the source image itself.
        if (new_w == w_img && new_h == h_img) return img;
        if (new_w <= 0 || new_h <=0) return img;

        int pixels[] = new int[w_img*h_img];
        int scaled[] = new int[new_w*new_h];
        img.getRGB(pixels, 0, w_img, 0, 0, w_img, h_img);
        
        // Source pixels per destination pixel in fixed point with ten fractional bits. For 100
        // columns scaled to 40 the ratio is 2560, so destination columns 0, 1, 2, 3 sample source
        // columns 0, 2, 5, 7.
        int y_ratio = (int) ((h_img/(double)new_h)*1024);
        int x_ratio = (int) ((w_img/(double)new_w)*1024);
        
        int x2, y2;
        int y2w_img;
        // Starts one row back so that the first += lands on row 0.
        int index=-new_w;
       
        for (int i=0;i<new_h;i++)
         {
        	 y2 = ((i*y_ratio)>>10); 
        	 y2w_img = y2*w_img;
        	 index+=new_w;
        	 // Starts one step back so that the pre-increment makes column 0 sample source column
        	 // 0.
        	 int srcX = -x_ratio;
             for (int j=0;j<new_w;j++)
             {
                 x2 = ((srcX+=x_ratio)>>10);
                 scaled[index+j] = pixels[y2w_img+x2];
             } 
         }

        return Image.createRGBImage(scaled, new_w, new_h, true);
	}
	
	/**
	 * With Nokia UI the pixel height goes to DirectUtils; otherwise the height only chooses small
	 * (20 or less) or medium. Both branches request the system face whatever face is passed.
	 */
	public static Font createFont(int face, int style, int height) {
		if (Device.hasNokiaUi()) {
			return DirectUtils.getFont(Font.FACE_SYSTEM, style, height);
		} else {
			int size = Font.SIZE_MEDIUM;
			if (height <= 20) {
				size = Font.SIZE_SMALL;
			}
			return Font.getFont(Font.FACE_SYSTEM, style, size);
		}
	}

	public static int parseClamped(String value, int min, int max) {
		// Non-numeric text throws NumberFormatException; a parsed value is limited to min and max,
		// so "250" with 0..100 gives 100.
		int num = Integer.parseInt(value);
		if (num < min)
			num = min;
		if (num > max)
			num = max;
		return num;
	}

	/**
	 * Copies the text between matches and adds the replacement for each one, resuming the search
	 * just past the match so replaced text is never searched again.
	 */
	public static String replaceAll(String source, String pattern,
			String replacement) {
		int index = 0;
		StringBuffer result = new StringBuffer();
		while (true) {
			int newIndex = source.indexOf(pattern, index);
			//replacement not found
			if (newIndex < 0) {
				result.append(source.substring(index, source.length()));
				return result.toString();
			}
			//replacement found
			result.append(source.substring(index, newIndex) + replacement);
			index = newIndex + pattern.length();
			// A match that ends the source returns at once, since no tail is left to copy.
			if (index >= source.length())
				return result.toString();
		}
	}

	/**
	 * Reads a vendor property, then a generic one, at most once every 60 seconds; when neither is
	 * set, the fixed value 75 is reported.
	 */
	public static int getBatteryLevel() {
		long now = System.currentTimeMillis();
		if (now - batteryCheckTime > 60000) {
			batteryCheckTime = now;

			String level = System
					.getProperty("com.nokia.mid.batterylevel");
			if (level == null)
				level = System.getProperty("batterylevel");
			if (level != null)
				batteryLevel = Integer.parseInt(level);
			else
				batteryLevel = 75;
		}
		return batteryLevel;
	}

	/**
	 * Returns the same shared Date object for up to a minute, so callers must not modify it and
	 * the time can lag by up to 60 seconds.
	 */
	public static Date getCurrentDate() {
		long now = System.currentTimeMillis();
		if (now - dateCheckTime > 60000) {
			dateCheckTime = now;
			cachedDate = new java.util.Date();
		}
		return cachedDate;
	}
	
	/**
	 * Transliterates first, then replaces each space and each char at or above 0x80 with % and its
	 * unpadded hex code, so a space becomes %20.
	 */
	public static String urlEncode(String source) {
		String rusToTranslit = Transliterator.transliterate(source);
		char[] chars = rusToTranslit.toCharArray();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] < 0x80 && (chars[i] != ' ')) {
				result.append(chars[i]);
			} else {
				result.append("%"
						+ Integer.toHexString(chars[i]).toUpperCase());
			}
		}
		return result.toString();
	}
	
	public static String getFileName(String fileName) {
		// Uses the last forward slash, and falls back to the last backslash only when there is no
		// forward slash.
		int slash = fileName.lastIndexOf('/');
		if (slash < 0) {
			slash = fileName.lastIndexOf('\\');
		}
		if (slash > 0) {
			return fileName.substring(slash+1);
		} else {
			return fileName;
		}
	}
	
	/**
	 * Matching is case-insensitive and follows a fixed order, so a value naming both utf-8 and
	 * 1251 yields utf-8; anything unmatched falls back to win1251.
	 */
	public static String detectCharset(String charsPropertyValue) {
		charsPropertyValue = charsPropertyValue.toLowerCase();
		if (charsPropertyValue.indexOf("utf-8") >= 0) {
			return "utf-8";
		}	else if (charsPropertyValue.indexOf("1251") >= 0) {
			return "win1251";
		}	else if (charsPropertyValue.indexOf("iso") >= 0) {
			return "iso";
		}	else if (charsPropertyValue.indexOf("koi") >= 0) {
			return "koi8r";
		}	else if (charsPropertyValue.indexOf("dos") >= 0) {
			return "dos";
		} else {
			return "win1251";
		}
	}
	
	/**
	 * Tries vendor system properties one after another and returns the first non-null value, or
	 * null when none is set.
	 */
	public static final String getImei() {
        String s = System.getProperty("com.nokia.mid.imei");
        if (s == null) {
            s = System.getProperty("com.siemens.IMEI");
        }
        if (s == null) {
            s = System.getProperty("com.samsung.imei");
        }
        if (s == null) {
            s = System.getProperty("com.sonyericsson.imei");
        }
        if (s == null) {
        	s = System.getProperty("IMEI");        	
        }
        if (s == null) {
        	s = System.getProperty("com.motorola.IMEI");
        }
        if (s == null) {
        	s = System.getProperty("phone.imei");
        }
        return s;
    }
	
	//lowercase, uppercase latin and russian letter, also accents
	public static boolean isLetter(char letter) {
		// Accepts fixed code ranges, plus 39 and 94 as single codes; 215 and 247 are left out of
		// the 192..255 range.
		if ((97 <= letter && letter <= 122) || (65 <= letter && letter <= 90)
				|| ((39 == letter) || letter == 94) || (192 <= letter
				&& letter <= 255 && letter != 215 && letter != 247)
				|| (256 <= letter && letter <= 376) || (1040 <= letter && letter <= 1103)
				|| (letter == 1025) || (letter == 1105)){
			return true;
		}
		return false;
	}

}
