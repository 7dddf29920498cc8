package ui;

import app.text.AppUtils;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base menu item implementation. Has title and subtitle strings, and, optionally,
 * icon image. Can be rendered differently for selected and non-selected states.
 */
public class ListItem extends Item {

	/**
	 * Optional overlay image drawn in bottom-right corner of the icon.
	 */
	private Image overlayImage;

	/**
	 * Primary label text (usually the main display string).
	 */
	private String title;

	/**
	 * Secondary label text (displayed below title).
	 */
	private String subtitle;

	/**
	 * Available width for text content after accounting for paddings, icons and arrows.
	 */
	private int textWidth;

	/**
	 * Cached wrapped/truncated versions of title/subtitle for fast painting.
	 */
	private String wrappedTitle;
	private String wrappedSubtitle;

	/**
	 * Color to display as a small colored box when no icon is set.
	 */
	private int markerColor = -1;

	/**
	 * Fonts used for rendering title and subtitle, and their measured heights.
	 */
	private Font subtitleFont;
	private Font titleFont;
	private int titleHeight;
	private int subtitleHeight;

	/**
	 * Calculate layout (available text width).
	 */
	protected void updateLayout() {
		int availableWidth = getWidth() - 20;
		Image currentIcon = icon;
		if (currentIcon != null) {
			availableWidth -= (currentIcon.getWidth() + 10);
		}
		if (hasArrow()) {
			availableWidth -= 20;
		}
		textWidth = availableWidth;
	}

	/**
	 * Scroll offset in pixels used for marquee-like scrolling of long titles.
	 */
	private int scrollOffset;

	/**
	 * Current scrolling step: negative moves left, positive moves right.
	 */
	private int scrollStep = -1;

	/**
	 * Pixel width of the full title string (cached when title is set).
	 */
	private int titleWidth;

	/**
	 * Text colors for focused and normal states.
	 */
	private static final int TEXT_COLOR_TITLE_FOCUSED = 0xFFFFFF; // #FFFFFF
	private static final int TEXT_COLOR_TITLE_NORMAL = 0x353535; // #353535
	private static final int TEXT_COLOR_SUBTITLE_FOCUSED = 0xD2D2D2; // #D2D2D2
	private static final int TEXT_COLOR_SUBTITLE_NORMAL = 0x636363; // #636363

	/**
	 * Icon displayed on the left.
	 */
	private Image icon;

	/**
	 * Pixel gap between title and subtitle.
	 */
	private int subtitleGap;

	/**
	 * If true the subtitle will be drawn.
	 */
	private boolean showSubtitle = true;

	/**
	 * Set overlay image drawn atop icon.
	 */
	public final void setOverlayImage(Image image){
		this.overlayImage = image;
	}

	/**
	 * Set left marker color used when no icon present.
	 */
	public final void setMarkerColor(int color){
		this.markerColor = color;
	}

	/**
	 * Return computed available text width.
	 */
	public final int getTextWidth(){
		return this.textWidth;
	}

	/**
	 * Set computed text width.
	 */
	public final void setTextWidth(int textWidth){
		this.textWidth = textWidth;
	}
	
	/**
	 * Return current title string.
	 */
	public final String getTitle(){
		return this.title;
	}

	/**
	 * Set title string and compute its pixel width.
	 */
	public final void setTitle(String title){
		this.title = title;
		titleWidth = titleFont.stringWidth(title);
	}

	/**
	 * Return current subtitle string.
	 */
	public final String getSubtitle(){
		return this.subtitle;
	}

	/**
	 * Set subtitle string.
	 */
	public final void setSubtitle(String subtitle){
		this.subtitle = subtitle;
		this.wrappedSubtitle = null;
	}

	/**
	 * Return current left icon.
	 */
	public final Image getIcon(){
		return icon;
	}

	/**
	 * Set left icon if item height allows, then update layout.
	 */
	public final void setIcon(Image icon){
		if (getSlotHeight() >= 38) {
			this.icon = icon;
		}
		updateLayout();
	}

	/**
	 * Set arrow presence and recompute layout.
	 */
	public final void setArrow(boolean hasArrow){
		super.setArrow(hasArrow);
		updateLayout();
	}

	/**
	 * Accept width and recompute layout that depends on it.
	 */
	public final void setWidth(int width){
		super.setWidth(width);
		updateLayout();
	}

	/**
	 * Initialize fonts and layout defaults.
	 */
	public ListItem(){
		titleFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 26);
		subtitleFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 18);
		
		titleHeight = titleFont.getHeight();
		subtitleHeight = subtitleFont.getHeight();
		showSubtitle = (titleHeight + subtitleHeight + 3) < getSlotHeight();
		subtitleGap = (getSlotHeight() - (titleHeight+subtitleHeight))/3;

	}

	/**
	 * Paint the item: background via base class, icon/marker, title/subtitle with wrapping
	 * or marquee scrolling for long titles.
	 */
	public void paint(Graphics g){
		// Ensure wrapped texts are available
		if ((this.title != null) && (this.wrappedTitle == null)) {
			this.wrappedTitle = AppUtils.truncateToWidth(this.title, this.titleFont, this.textWidth);
		}
		if ((this.subtitle != null) && (this.wrappedSubtitle == null)) {
			this.wrappedSubtitle = AppUtils.truncateToWidth(this.subtitle, this.subtitleFont, this.textWidth);
		}
		
		super.paint(g);

		int paddingLeft = 10;


		// Draw icon or color marker if present
		if ((icon != null) || (markerColor >= 0)) {
			if (icon != null) {
				int offsetForIcon = (getInnerHeight() - icon.getHeight())/2;

				g.drawImage(icon, paddingLeft, getY()+offsetForIcon, 0);
				if (overlayImage != null) {
					g.drawImage(overlayImage, paddingLeft+icon.getWidth()-overlayImage.getWidth(), getY()+offsetForIcon+icon.getHeight()-overlayImage.getHeight(), 0);
				}
				paddingLeft += (icon.getWidth() + 10);
			}else if(markerColor >= 0){
				int markerSize = (int)(getSlotHeight()*0.8);
				int offsetForIcon = (getInnerHeight() - markerSize)/2;
				g.setColor(0x555555);
				g.drawRoundRect(paddingLeft, getY()+offsetForIcon, markerSize, markerSize, 4, 4);
				g.setColor(markerColor);
				g.fillRoundRect(paddingLeft+2, getY()+offsetForIcon+2, markerSize-3, markerSize-3, 4, 4);
				paddingLeft += (markerSize + 10);
			}
		}

		int titleY=((this.subtitle!=null) && (!"".equals(this.subtitle)) && showSubtitle)?subtitleGap:(getInnerHeight() - this.titleFont.getHeight())/2;

		g.setFont(titleFont);
		if (isFocused())
			g.setColor(TEXT_COLOR_TITLE_FOCUSED);
		else
			g.setColor(TEXT_COLOR_TITLE_NORMAL);

		if ((wrappedTitle != null) && (scrollOffset == 0))
			g.drawString(wrappedTitle, paddingLeft, getY()+titleY, 0);

		if (scrollOffset < 0) {
			// if we are not fully visible...
			int oldX = g.getClipX();
			int oldY = g.getClipY();
			int oldH = g.getClipHeight();
			int oldW = g.getClipWidth();
			g.setClip(paddingLeft, getY() +titleY, textWidth, titleFont.getHeight());
			g.drawString(title, paddingLeft + scrollOffset, getY()+titleY, 0);
			g.setClip(oldX, oldY, oldW, oldH);
		}


		if ((this.subtitle!=null) && (!"".equals(this.subtitle)) && showSubtitle) {
			int subtitleY=titleY+(this.titleFont.getHeight()+ subtitleGap);
			g.setFont(subtitleFont);
			if (isFocused())
				g.setColor(TEXT_COLOR_SUBTITLE_FOCUSED);
			else
				g.setColor(TEXT_COLOR_SUBTITLE_NORMAL);

			g.drawString(wrappedSubtitle, paddingLeft, getY()+subtitleY, 0);
		}
		
	}
	
	/**
	 * Return title and subtitle joined.
	 */
	public String toString(){
		return new StringBuffer(String.valueOf(title)).append(" ").append(subtitle).toString();
	}

	/**
	 * Return true if title or subtitle was truncated or modified in wrapping.
	 */	public final boolean isTextClipped(){
		return (title.equals(wrappedTitle) && !((subtitle != null) && (!subtitle.equals(wrappedSubtitle)))) ? false : true;
	}

	/**
	 * Return true if title was truncated or modified in wrapping.
	 */  
    	public final boolean isTitleClipped(){
		return title.equals(wrappedTitle) ? false : true;
	}

	/**
	 * Advances horizontal scrolling of a clipped title.
	 */
    	public final void animate(){
		if (isTitleClipped()) {
			scrollOffset += scrollStep;
		}
		if (scrollOffset >= 0) scrollStep = -1;
		if (Math.abs(scrollOffset) > titleWidth-textWidth+10) scrollStep = 1;
	}

	/**
	 * Reset scrolling.
	 */
	public final void resetAnimation(){
		scrollOffset = 0;
	}
	
}
