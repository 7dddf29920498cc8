package ui;

/**
 * Generic callback interface, for example executed when an {@link Item}
 * is pressed.
 */
public interface Action {
	public void perform();
}
