/*
 * Draws a modal text box on a ReaderSurface: a rounded frame, an optional title, scrollable
 * wrapped text and up to two buttons. Text is rendered into an off-screen buffer sized textWidth
 * by viewHeight. Scrolling shifts that buffer and repaints only the strip it uncovers. Setting
 * text or captions reruns layout, and layout fills top, height and viewHeight, which every
 * painting method reads, so layout must run before painting. Pointer and key input is routed to
 * pressAt, clickAt, resetButtons, focusNext, focusPrevious, activate, pageUp and pageDown.
 */
package app.text;

import misanix.Misanix;
import app.model.Button;
import app.model.Phrase;
import app.model.TextImage;
import app.model.TextStyle;
import app.ui.item.TextEntry;
import ui.Action;
import app.book.view.ReaderSurface;
import app.book.view.RotatableCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Dialog {
	private Image topLeftCorner;
	private Image topRightCorner;
	private Image bottomRightCorner;
	private Image bottomLeftCorner;
	private Image scrollUpIcon;
	private Image scrollDownIcon;
	private ReaderSurface screen;
	
	private int scrollTop = 0;

	private int backgroundColor = 0x1E1E1D;
	
	private int left;
	private int top;
	private int width;
	private int height;
	
	private Vector lines;
	
	private Font titleFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22);
	
	private TextStyle textStyle;
	
	private String title;
	private TextImage titleItem;
	
	/**
	 * Always between -(contentHeight - viewHeight) and 0; it is the y at which the first line is
	 * drawn in the buffer, so a more negative value means further down the text.
	 */
	private int scrollOffset = 0;
	private Image buffer;
	
	private int textWidth;
	private int viewHeight;
	private int contentHeight;
	private int titleHeight;
	private int buttonRowHeight = 40;
	/**
	 * Derived from the larger of Display2.width and Display2.height divided by 11;
	 * initSizes adds 15 to it to get buttonRowHeight.
	 */
	private int buttonHeight = Math.max(Display2.width, Display2.height) / 11;
	
	private Button leftButton;
	private Button rightButton;
	
	private Image scrollThumb;
	
	public void setLeftListener(Action action) {
		leftButton.handler = action;
	}
	
	public void setLeftText(String text) {
		leftButton.setCaption(text);
		layout();
	}
	
	public void setRightText(String text) {
		rightButton.setCaption(text);
		layout();
	}
	
	public void setTitle(String title) {
		this.title = title;
		// Only the image is truncated to width - 20; the field keeps the full string because the
		// parameter is reassigned, not the field. No layout runs here, so the title's height
		// counts only from the next layout call.
		title = AppUtils.truncateToWidth(title, titleFont, width - 20);
		titleItem = new TextImage(title, titleFont, 0xFFFFFF, backgroundColor);
	}
	
	/**
	 * Height is built from fixed parts: titleHeight or a 10 px margin, then buttonRowHeight or 10 px.
	 * The text view takes the rest, capped so the whole box fits in 0.8 of screen.getViewHeight().
	 * Example: getViewHeight() 320, parts 40 + 55 = 95, contentHeight 400; 495 > 256, so viewHeight =
	 * 161, height = 256 and top = 32.
	 */
	private void layout() {
		height = 0;

		if (title != null) {
			height += titleHeight;
		} else {
			height += 10;
		}
		
		if (leftButton.getCaption() != null || rightButton.getCaption() != null) {
			height += buttonRowHeight;
		} else {
			height += 10;
		}
		
		viewHeight = contentHeight;
		if (viewHeight + height > screen.getViewHeight() * 0.8) {
			viewHeight = (int) (screen.getViewHeight() * 0.8 - height);
		}
		height += viewHeight;
		top = (screen.getViewHeight() - height) / 2;

		// The buffer is recreated on every layout, so it holds no text until paintLines runs
		// again. With no text yet viewHeight is 0, and an image needs at least one row.
		buffer = Image.createImage(textWidth, Math.max(viewHeight, 1));
		
		// The thumb length is the track (view minus both arrow icons and 2 px) scaled by the
		// visible fraction, e.g. (200 - 10 - 10 - 2) * 200 / 500 = 71. It is only built when the
		// text overflows, which is also the only case in which paintLines uses it.
		if (contentHeight > viewHeight) {
			scrollThumb = IconLoader.getScaledToHeight("m_scroll", (viewHeight - scrollDownIcon.getHeight() - scrollUpIcon.getHeight() - 2) * viewHeight / contentHeight);
		}
	}
	
	public void setLines(Vector lines) {
		this.lines = lines;
		scrollOffset = 0;
		// Each Phrase is one line at the default font height, so content height is the line count
		// times that height.
		contentHeight = lines.size() * textStyle.getFont().getHeight();
		
		layout();
	}
	
	public void setText(String text) {
		// wrapText breaks the text at textWidth, which is set by initSizes; the constructor runs
		// initSizes before any caller can reach this.
		lines = AppUtils.wrapText(text, textStyle.getFont(), textWidth, true);
		scrollOffset = 0;
		contentHeight = lines.size() * textStyle.getFont().getHeight();
		
		layout();
	}
		
	public Dialog(ReaderSurface canvas) {
		this.screen = canvas;
		
		topLeftCorner = IconLoader.load("b_tl");
		topRightCorner = IconLoader.load("b_tr");
		bottomRightCorner = IconLoader.load("b_br");
		bottomLeftCorner = IconLoader.load("b_bl");
		scrollUpIcon = IconLoader.load("m_scroll_up");
		scrollDownIcon = IconLoader.load("m_scroll_down");
		
		// width is still 0 here; initSizes below gives both buttons their real width.
		leftButton = new Button((width - 30) / 2, buttonHeight);
		rightButton = new Button((width - 30) / 2, buttonHeight);
	
		textStyle = new TextStyle();
		textStyle.color = 0xBBBBBB;
		
		initSizes();
	}
	
	private void initSizes() {
		// The horizontal extent comes from screen.getViewWidth(): the box is 80% of it and centred.
		// textWidth leaves 17 px for the margin and scroll bar, which is the same arithmetic
		// contentWidthFor uses.
		width = (int) (screen.getViewWidth() * 0.8);
		left = (screen.getViewWidth() - width) / 2;

		textWidth = width - 17;
		titleHeight = titleFont.getHeight() + 15;
		buttonRowHeight = buttonHeight + 15;
		
		leftButton.setWidth((width - 30) / 2);
		rightButton.setWidth((width - 30) / 2);
		// Without pointer input the left button starts pressed, so focusNext and activate have a
		// button to start from.
		if (!Misanix.canvas.hasPointerEvents()) {
			leftButton.press();
		}
	}
	
	/**
	 * Grows the frame outward from the centre in the steps returned by AppUtils.decompose(width /
	 * 2). Each step widens the frame by twice its size, so the frame stays centred, and k keeps
	 * the laid-out height/width ratio. Only empty frames are drawn, with no title, text or
	 * buttons.
	 */
	public void animateIn(RotatableCanvas g) {
		initSizes();
		
		layout();
		
		width = (int) (screen.getViewWidth() * 0.8);
		int[] steps = AppUtils.decompose(width / 2);
		
		float k = (float) ((double) height / width);
		
		int x = left + width / 2;
		float y = top + height / 2;

		int dw = 0;
		
		for (int i = steps.length - 1; i > 0; i--) {
			x -= steps[i];
			y -= steps[i] * k;
			dw += steps[i] << 1;
			
			paintFrame(g, x, (int) y, dw, (int) (dw * k));
			screen.flushRegion(x, (int) y, dw, (int) (dw * k));
			
			try {
				// Pauses briefly between frames; an interrupt only ends the pause early.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				;
			}
		}
	}
	
	public void paint(RotatableCanvas g) {
		paintFrame(g, left, top, width, height);

		if (title != null) {
			// The title is centred inside width - 20 and offset by 10 px, which matches the
			// truncation width used in setTitle.
			g.drawSprite(titleItem, left + (width - titleItem.image.getWidth() - 20) / 2 + 10, top + 5);
			
			g.setColor(0x444444);
			int titleSeparatorY = top + 10 + titleFont.getHeight();
			g.drawLineRotated(left + 5, titleSeparatorY, left + width - 5, titleSeparatorY);
		}
		
		paintLines(g, 0, viewHeight);
		paintButtons(g);
	}
	
	private void paintButtons(RotatableCanvas g) {
		// Buttons sit 5 px above the bottom edge. With both captions set they go 10 px in from
		// each side, with one caption that button is centred, and with none nothing is drawn.
		leftButton.top = top + height - leftButton.getHeight() - 5;
		rightButton.top = leftButton.top;
		
		if (leftButton.getCaption() != null && rightButton.getCaption() != null) {
			leftButton.left = left + 10;
			rightButton.left = left + width - 10 - rightButton.getWidth();
					
			leftButton.draw(g);
			rightButton.draw(g);
		}
		
		if (rightButton.getCaption() == null && leftButton.getCaption() != null) {
			leftButton.left = left + (width - leftButton.getWidth()) / 2;
			leftButton.draw(g);
		}
		
		if (leftButton.getCaption() == null && rightButton.getCaption() != null) {
			rightButton.left = left + (width - rightButton.getWidth()) / 2;
			rightButton.draw(g);
		}
		
		if (leftButton.getCaption() != null || rightButton.getCaption() != null) {
			g.setColor(0x444444);
			int y = leftButton.top - 5;
			g.drawLineRotated(left + 5, y, left + width - 5, y);
		}
	}
	
	/**
	 * Clears and redraws buffer rows from `from` to `end`, then copies the whole buffer to the
	 * screen at y1. Lines start at y = scrollOffset, and only lines overlapping the range are
	 * drawn. The loop stops once y passes the view by two line heights.
	 */
	private void paintLines(RotatableCanvas g, int from, int end) {
		// draw lines out of scroll view 
		// so that it will be partially visible 
		
		Graphics bg = buffer.getGraphics();
		int y = scrollOffset;
		
		bg.setColor(backgroundColor);
		bg.fillRect(0, from, textWidth, end - from);
		
		bg.setColor(0xBBBBBB);
		
		int lineHeight = textStyle.getFont().getHeight();
			
		for (int i = 0; i < lines.size(); i++) {
			Phrase l = (Phrase) lines.elementAt(i);
			
			int x = 0;
		
			if (y + lineHeight >= 0 && y + lineHeight > from && y < end) {
				for (int j = 0; j < l.words.size(); j++) {
				
					TextEntry word = (TextEntry) l.words.elementAt(j); 
					// A word whose owner is null is drawn in the dialog's default grey style.
					TextStyle ts = (word.style == null) ? textStyle : word.style;
					
					bg.setColor(backgroundColor);
					bg.fillRect(x, y, textWidth, lineHeight); // clear requested part			
					
					bg.setFont(ts.getFont());
					bg.setColor(ts.color);
					
					bg.drawString(word.getText(), x, y, 0);
					// l.wordSpacing is added after each word as the spacing between words.
					x += word.getWidth() + l.wordSpacing;
				}
			}
			
			y += lineHeight;
			if (y > viewHeight + 2 * lineHeight) break;
		}
		
		// y1 is the screen top of the text view: below the title separator, or 10 px below the
		// frame top when there is no title.
		int y1 = (title == null) ? top + 10 : top + 15 + titleFont.getHeight();
		
		if (contentHeight > viewHeight) {
			g.setColor(backgroundColor);
			g.fillRectRotated(left + width - 5 - scrollUpIcon.getWidth(), y1, 5, viewHeight);
			
			g.drawImageRotated(scrollUpIcon, left + width - 5 - scrollUpIcon.getWidth(), y1);
			g.drawImageRotated(scrollDownIcon, left + width - 5 - scrollUpIcon.getWidth(), y1 + viewHeight - scrollDownIcon.getHeight());
			
			int scrollY = 0;
			if (scrollOffset != 0) {
				// Maps the scrolled distance onto the free part of the track. Example: viewHeight
				// 200, icons 10 each, thumb 70 leaves 108 px of free track; a scrollOffset of -150
				// over a 300 px range gives 150 * 108 / 300 = 54.
				scrollY = -1 * scrollOffset * (viewHeight - scrollDownIcon.getHeight() - scrollUpIcon.getHeight() - scrollThumb.getHeight() - 2) / (contentHeight - viewHeight);
			} 
			
			g.drawImageRotated(scrollThumb, left + width - 5 - scrollUpIcon.getWidth() + 1, y1 + scrollY + scrollUpIcon.getHeight() + 1);
		}
		
		g.drawImageRotated(buffer, left + 5, y1);
	}
	
	/**
	 * Draws the four corner images, then two overlapping fills that cover the background between
	 * them, then black edges between the corners. It takes its own geometry so animateIn can draw
	 * the in-between sizes.
	 */
	private void paintFrame(RotatableCanvas g, int left, int top, int width, int height) {
		// fill background
		g.drawImageRotated(topLeftCorner, left, top);
		g.drawImageRotated(topRightCorner, left + width - topRightCorner.getWidth(), top);
		g.drawImageRotated(bottomRightCorner, left + width - bottomRightCorner.getWidth(), top + height - bottomRightCorner.getHeight());
		g.drawImageRotated(bottomLeftCorner, left, top + height - bottomRightCorner.getHeight());
		
		g.setColor(backgroundColor);
		g.fillRectRotated(left + topLeftCorner.getWidth(), top, width - topLeftCorner.getWidth() - topRightCorner.getWidth(), height);
		g.fillRectRotated(left, top + topLeftCorner.getHeight(), width, height - topLeftCorner.getHeight() - bottomLeftCorner.getHeight());
		
		// paint dialog frame
		g.setColor(0x000000);
		g.drawLineRotated(left + topLeftCorner.getWidth(), top, left + width - topRightCorner.getWidth(), top); 
		g.drawLineRotated(left + bottomLeftCorner.getWidth(), top + height - 1, left + width - bottomRightCorner.getWidth(), top + height - 1);
		g.drawLineRotated(left, top + topLeftCorner.getHeight(), left, top + height - bottomLeftCorner.getHeight());
		g.drawLineRotated(left + width - 1, top + topLeftCorner.getHeight(), left + width - 1, top + height - bottomLeftCorner.getHeight());
	}
	
	/**
	 * A positive dy moves toward the start of the text and a negative one toward the end. dy is
	 * clamped so scrollOffset stays within [-(contentHeight - viewHeight), 0]. Example:
	 * contentHeight 500, viewHeight 200, scrollOffset -250, dy -100; -350 is past -300, so dy
	 * becomes -50.
	 */
	public void scrollBy(RotatableCanvas g, int dy) {
		if (contentHeight < viewHeight) return;
		
		Graphics bg = buffer.getGraphics();
		
		if (scrollOffset + dy > 0) {
            dy = -1 * scrollOffset;
        }
		if (scrollOffset + dy < -(contentHeight - viewHeight)) {
			dy = -(contentHeight - viewHeight + scrollOffset);
		}
		
		if (dy == 0) {
			return;
		}
		
		scrollOffset += dy;
		
		// Shifting the buffer by dy keeps the lines that are still visible, so only the strip
		// uncovered at the top (dy > 0) or at the bottom (dy < 0) is redrawn.
		bg.copyArea(0, 0, textWidth, viewHeight, 0, dy, Graphics.TOP | Graphics.LEFT);
		
		if (dy > 0) {
			paintLines(g, 0, dy);
		} else {
			paintLines(g, viewHeight + dy, viewHeight);
		}
		
		screen.flushRegion(left, top, width, height);
	}
	
	/**
	 * Same arithmetic as initSizes: 0.8 of the width minus 17, so 240 gives 192 - 17 = 175.
	 * Callers can use it to wrap text to the dialog's width before a dialog exists.
	 */
	public static int contentWidthFor(int recommendedDisplayWidth) {
		return (int) (recommendedDisplayWidth * 0.8 - 17); // minus scrollbar
	}
	
	/**
	 * Pressing only changes how the button looks; the handler runs in clickAt.
	 */
	public void pressAt(RotatableCanvas g, int x, int y) {
		if (leftButton.contains(x, y)) {
			leftButton.press();
			paintButtons(g);
			screen.flushRegion(leftButton.left, leftButton.top, leftButton.getWidth(), leftButton.getHeight());
			return;
		}
		
		if (rightButton.contains(x, y)) {
			rightButton.press();
			paintButtons(g);
			screen.flushRegion(rightButton.left, rightButton.top, rightButton.getWidth(), rightButton.getHeight());
			return;
		}
	}
	
	public void resetButtons(RotatableCanvas g) {
		leftButton.release();
		rightButton.release();
		paintButtons(g);
		screen.flushRegion(left, top + height - buttonRowHeight, width, buttonRowHeight);
	}

	/**
	 * Runs the handler of the button under the point, then screen.flush. A point outside both
	 * buttons does nothing.
	 */
	public void clickAt(int x, int y) {
		if (leftButton.contains(x, y)) {
			if (leftButton.handler != null) {
				leftButton.handler.perform();
			}
			screen.closeDialog();
			return;
		}
		
		if (rightButton.contains(x, y)) {
			if (rightButton.handler != null) {
				rightButton.handler.perform();
			}
			screen.closeDialog();
			return;
		}
	}

	/**
	 * Scrolls by viewHeight - 10 in the pieces returned by AppUtils.decompose, starting from the
	 * last index. scrollBy clamps each piece, so the movement stops at either end of the text.
	 * pageUp passes positive steps (toward the start) and pageDown negative ones.
	 */
	public void pageUp(RotatableCanvas g) {
		int[] steps = AppUtils.decompose(viewHeight - 10);
		
		for (int i = steps.length - 1; i >= 0; i--) {
			scrollBy(g, steps[i]);
		}
	}

	public void pageDown(RotatableCanvas g) {
		int[] steps = AppUtils.decompose(viewHeight - 10);
		
		for (int i = steps.length - 1; i >= 0; i--) {
			scrollBy(g, -steps[i]);
		}
	}

	/**
	 * With no right caption there is nothing to move to, so the method returns. Otherwise the
	 * pressed state toggles between the two buttons, so with two buttons focusPrevious behaves the
	 * same way.
	 */
	public void focusNext(RotatableCanvas g) {
		if (rightButton.getCaption() == null) {
			return;
		}
		
		if (leftButton.isPressed()) {
			leftButton.release();
			rightButton.press();
		} else {
			rightButton.release();
			leftButton.press();
		}
		
		paintButtons(g);
		screen.flushRegion(left, top, width, height);
	}

	public void focusPrevious(RotatableCanvas g) {
		if (rightButton.getCaption() == null) {
			return;
		}
		
		if (leftButton.isPressed()) {
			leftButton.release();
			rightButton.press();
		} else {
			rightButton.release();
			leftButton.press();
		}
		
		paintButtons(g);
		screen.flushRegion(left, top, width, height);	
	}
	
	/**
	 * Runs the handler of the pressed left button, otherwise the right button's handler; either
	 * handler may be null. screen.flush runs in every case.
	 */
	public void activate() {
		if (leftButton.isPressed()) {
			if (leftButton.handler != null) {
				leftButton.handler.perform();
			}
		} else {
			if (rightButton.handler != null) {
				rightButton.handler.perform();
			}
		}
		
		screen.closeDialog();
	}

}
