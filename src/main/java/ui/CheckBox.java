package ui;

import app.text.IconLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tappable {@link ListItem} row with a checked / unchecked icon on the right.
 * <p>
 * Selection toggles {@code checked} in {@link #pressed(int,int)} before
 * calling the parent implementation, so the action callback receives
 * the updated state via {@link #isChecked()}.
 */
public final class CheckBox extends ListItem {
	private boolean checked;
	private Image checkedImage;
	private Image uncheckedImage;
	
	
	public final boolean isChecked() {
		return checked;
	}
	public final void setChecked(boolean flag) {
		checked = flag;
	}
	
	public CheckBox() {
		checked = false;
		if (getSlotHeight() >= 38) {
			checkedImage = IconLoader.load("checked");
			uncheckedImage = IconLoader.load("unchecked");
		} else {
			checkedImage = IconLoader.load("checked_small");
			uncheckedImage = IconLoader.load("unchecked_small");
		}
	}
	
	protected final void updateLayout() {
		super.updateLayout();
		if (checkedImage != null) {
			setTextWidth(getTextWidth() - checkedImage.getWidth());
		}
	}
	public final void paint(Graphics g) {
		super.paint(g);
		int imgPos = getWidth() - (checkedImage.getWidth() + 10);
		if (hasArrow()) {
			imgPos -= 20;
		}
		Image curImage = (isChecked()) ? checkedImage : uncheckedImage;
		int top = (getInnerHeight() - curImage.getHeight()) / 2;
		g.drawImage(curImage, imgPos, getY() + top, 0);
	}
	
	public final void pressed(int x, int y) {
		checked = !checked;
		super.pressed(x, y);
	}
}
