/*
 * Draws one book as a menu row: a framed cover with a status badge, up to lineCount summary lines
 * cut to fit the width, and either a reading-progress bar or rating stars. The constructor fixes
 * the row height, how many text lines fit and the gap between them, all from the larger screen
 * side. paint builds the truncated line cache on its first call and reuses it afterwards. The book
 * holds this row as its listener until release, and redraw repaints only this row through the
 * MenuView.
 */
package ui;

import app.book.Book;
import app.text.AppUtils;
import app.text.Display2;
import app.text.IconLoader;
import app.book.view.MenuView;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A custom {@link Item} representing a single book directly in the MenuView.
 * Displays a cover/thumbnail with a status icon, text lines, and the rating
 * stars or series number.
 */
public final class BookItem extends Item {
	private Book book;
	private MenuView screen;
	private Font titleFont;
	private Font subtitleFont;
	/**
	 * Number of text lines that fit in the row, title included; set once in the constructor.
	 */
	private int lineCount;
	/**
	 * Vertical space left over after the lines, split evenly above, between and below them.
	 */
	private int lineGap;
	/**
	 * Width of the cover column; text starts right of it.
	 */
	private int textOffset;
	private int coverSize;
	/**
	 * Truncated lines, built on the first paint and kept for later paints.
	 */
	private Vector lines;

	public final void setBook(Book book) {
		this.book = book;
		// Registers this row with the book; release clears the registration again.
		book.setListener(this);
	}
	
	public final boolean hasArrow() {
		return false;
	}

	public final void setWidth(int width) {
		super.setWidth(width);
	}
	
	public BookItem(MenuView screen) {
		this.lineCount = 1;
		this.lineGap = 1;
		this.screen = screen;
		
		this.titleFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 22);
		this.subtitleFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 18);
		
		// Row height from the larger screen side
		setHeight(Math.max(Display2.width, Display2.height) / 8 + 8);
		
		int lines = 1;
		int height = titleFont.getHeight() + 2;
		// Adds subtitle lines while one more line plus 1px still fits strictly inside the slot.
		// Example with slot 49, title height 24 and subtitle height 20: start at 26, 26+21 = 47 <
		// 49 so lines becomes 2, 47+21 = 68 does not fit, so lineCount is 2.
		while (height + subtitleFont.getHeight() + 1 < getSlotHeight()) {
			height += subtitleFont.getHeight() + 1;
			lines++;
		}
		this.lineCount = lines;
		// Same example: (49 - (24 + 20)) / 3 = 1 by integer division.
		this.lineGap = (getSlotHeight() - (titleFont.getHeight() + (lineCount-1) * subtitleFont.getHeight())) / (lineCount+1);
		
		coverSize = Math.max(Display2.width, Display2.height) / 8;
		// Example: coverSize 40 gives 40/1.52 = 26.3, truncated to 26.
		textOffset = (int) (coverSize / 1.52);
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		
		if (lines == null) {
			lines = new Vector(lineCount);
			Vector summary = book.getSummaryLines();
			// Takes lineCount lines, or fewer when the summary is shorter.
			for (int j = 0; j < ((lineCount > summary.size()) ? summary.size() : lineCount); j++) {
				String text = (String)summary.elementAt(j);
				// On the last line taken, a rated book reserves room for five star icons plus
				// 10px.
				if (j+1 == ((lineCount > summary.size()) ? summary.size() : lineCount) 
						&& book.rate > 0) {
					lines.addElement(AppUtils.truncateToWidth(text, 
							(j == 0) ? titleFont : subtitleFont, 
							getWidth() - textOffset - 8 
								- (book.rate > 0 ? IconLoader.load("star").getWidth() * 5 + 10 : 0)
							));
				} else {
					lines.addElement(AppUtils.truncateToWidth(text, 
							(j == 0) ? titleFont : subtitleFont, 
							getWidth() - textOffset - 8));
				}
			}
		}
		
		// Falls back to the default cover when the book has no cover or its image is not loaded.
		Image coverImage = (book.getCover() != null && book.getCover().getImage() != null)
			? book.getCover().getImage()
			: IconLoader.defaultCover();
		
		// Centres the cover in a column textOffset+6 wide starting at x=5, and vertically within
		// coverSize+8.
		int coverX = 5 + (textOffset + 6 - coverImage.getWidth()) / 2;
		int coverY = getY() + (coverSize + 8 - coverImage.getHeight()) / 2;
		
		g.setColor(0x888888);
		g.drawRect(coverX - 2, coverY - 2, coverImage.getWidth() + 3, coverImage.getHeight() + 3);
		g.drawImage(coverImage, coverX, coverY, 0);
		
		Image icon = null;
		if (book.isArchive() && book.hasUrl()) {
			icon = IconLoader.load("download_archive_small");
		} else if (book.isArchive()) {
			icon = IconLoader.load("archive_small");
		} else if (book.hasUrl()) {
			icon = IconLoader.load("download_small");
		}
		// Mode 2 replaces any archive or download badge with the unavailable icon.
		if (book.getMode() == 2) {
			icon = IconLoader.load("unavailable");
		}
		if (icon != null) {
			// Places the badge over the cover's bottom-right corner, 13px in from both edges.
			g.drawImage(icon, coverX + coverImage.getWidth() - 13, coverY + coverImage.getHeight() - 13, 0);
		}
		
		int textX = 5 + (textOffset + 8);
		
		if (isFocused()) {
			g.setColor(0xffffff);
		} else {
			g.setColor(0x353535);
		}
		
		String title = (String)lines.elementAt(0);
		g.setFont(titleFont);
		g.drawString(title, textX, getY() + lineGap, 0);
		
		if (lineCount > 1) {
			if (isFocused()) {
				g.setColor(0xd2d2d2);
			} else {
				g.setColor(0x636363);
			}
			
			g.setFont(subtitleFont);
			// Y offset from the row top, past the title and two gaps.
			int textY = titleFont.getHeight() + (2 * lineGap);
			// In mode 0 with progress above zero, the progress bar takes the place of the
			// remaining lines; the second line is kept only when at least three lines fit.
			if (book.getMode() == 0 && book.getProgress() > 0) {
				if (lineCount > 2) {
					String subtitle = (String)lines.elementAt(1);
					g.drawString(subtitle, textX, getY() + textY, 0);
					textY += subtitleFont.getHeight() + lineGap;
				}
				IconLoader.drawIndicator(g, textX, getY() + textY, getWidth() - textX - 8, book.getProgress(), 0xffffff);
			} else {
				for (int i = 1; i < this.lines.size(); i++) {
					String subtitle = (String)lines.elementAt(i);
					g.drawString(subtitle, textX, getY() + textY, 0);
					
					// Stars follow the last cached line, right-aligned 2px from the row edge.
					if (i + 1 == this.lines.size() && book.rate > 0) {
						int starPos = getWidth() - IconLoader.load("star").getWidth() * 5 - 2;
						for (int r = 1; r <= 5; r++) {
							// Star r is filled when r-1 < rate, so rate 3 fills stars 1 to 3 and
							// leaves 4 and 5 empty.
							Image star = (r - 1 >= book.rate)  
									? IconLoader.load("star_empty")
									: IconLoader.load("star");
							g.drawImage(star, 
									starPos + (r - 1) * star.getWidth(), 
									getY() + textY, 0);
						}
					}
					
					textY += subtitleFont.getHeight() + lineGap;
				}
			}
		}
	}
	
	public final String toString() {
		return book.title;
	}
    
    public final void redraw() {
		if (screen != null) {
			screen.drawItem(this);
		}
    }

    public final void release() {
    	super.release();
    	// Detaches this row so book changes no longer reach it.
    	book.setListener(null);
    }
}
