/*
 * Singleton that draws a progress band with a message across the middle of the book view.
 * setScreen and setArea must be called before any update, because draw uses both. hide turns every
 * update into a no-op until show is called.
 */
package app.fb2;

import app.model.TextImage;
import app.text.AppUtils;
import app.text.IconLoader;
import app.book.view.BookView;
import app.book.view.RotatableCanvas;
import javax.microedition.lcdui.Font;

public final class StatusPanel {
	public static StatusPanel instance = new StatusPanel();
	
	private boolean enabled = true;
	private int progress = 0;
	private String text = "";
	
	private RotatableCanvas screen;
	private BookView area;
	
	private StatusPanel() {
		// just to block other classes
	}
	
	public void setProgress(int percentage) {
		if (!enabled) return;
		
		// Redraws only when the percentage actually changes; setText always redraws.
		boolean changed = (progress != percentage);
		progress = percentage;
		if (changed) {
			draw();
		}
	}
	
	public void setText(String message) {
		if (!enabled) return;
		
		text = message;
		draw();
	}
	
	public void setScreen(RotatableCanvas screen) {
		this.screen = screen;
	}
	
	public void setArea(BookView area) {
		this.area = area;
	}
	
	private void draw() {
		Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 22);
		
		// The band starts at half of area.getViewHeight() and is the font height plus 30 px tall.
		int center = area.getViewHeight() / 2;
		
		screen.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);		
		screen.fillRectRotated(0, center, area.getViewWidth(), font.getHeight() + 30);
		
		String message = text;
		screen.drawSprite(new TextImage(message, font, StyleManager.instance.getSelectedStyle().textStyle.color, StyleManager.instance.getSelectedStyle().backgroundColor), (area.getViewWidth() - font.stringWidth(message))/2, center);
		// The bar is inset by a tenth of getViewWidth() on each side, e.g. 240 gives x = 24 and a
		// length of 240 - 48 = 192.
		IconLoader.drawPercent(screen, area.getViewWidth() / 10, center + font.getHeight() + 10, area.getViewWidth() - area.getViewWidth() / 5, progress, 0xFFFFFF);
		
		area.flushRegion(0, center, area.getViewWidth(), font.getHeight() + 30);
	}
	
	public void hide() {
		enabled = false;
	}
	
	public void show() {
		enabled = true;
	}
	
}
