/*
 * Mutable pair of coordinates; the view argument is accepted but not stored.
 */
package reader.view;

final class Point {
	public int x;
	public int y;

	public Point(MenuView view, int left, int top) {
		super();
		this.x = left;
		this.y = top;
	}

}
