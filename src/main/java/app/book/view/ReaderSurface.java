package app.book.view;

public interface ReaderSurface {
  void flush();

  void scrollTo(int _x, int _y);

  void pressAt(int _x, int _y);

  void dragTo(int _x, int _y);

  void attach(RotatableCanvas _canvas);

  void refresh();

  void showStatus();

  void hideStatus();

  void setTheme(int _theme);

  void clipRect(int _x, int _y, int _width, int _height);

  void moveTo(int _x, int _y);

  void lineTo(int _x, int _y);

  // returns the view's width
  int getViewWidth();

  // returns the view's height
  int getViewHeight();
}
