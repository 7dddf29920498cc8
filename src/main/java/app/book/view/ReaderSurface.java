/*
 * Interface for a view driven by pointer, key and lifecycle callbacks, with attach and detach for
 * a RotatableCanvas, region flushing, and its width and height.
 */
package app.book.view;

public interface ReaderSurface {
  void closeDialog();

  void onPointerPressed(int x, int y);

  void onPointerDragged(int x, int y);

  void onPointerReleased(int x, int y);

  void attach(RotatableCanvas canvas);

  void refresh();

  void detach();

  void show();

  void onKeyPressed(int keyCode);

  void flushRegion(int x, int y, int width, int height);

  void activate(int x, int y);

  void onPointerHeld(int x, int y);

  // returns the view's width
  int getViewWidth();

  // returns the view's height
  int getViewHeight();
}
