package reader.view;

/**
 * Callbacks a GameScreen forwards to the active view: pointer and key input, show and hide, size
 * queries and flushing a drawn region.
 */
public abstract interface ViewListener
{
  public abstract void pointerPressed(int x, int y);

  public abstract void pointerDragged(int x, int y);

  public abstract void pointerReleased(int x, int y);

  public abstract void setScreen(GameScreen screen);

  public abstract void keyPressed(int keyCode, int gameAction);

  public abstract void onShow();

  public abstract void update(int value);

  public abstract void flushToCanvas(int x, int y, int width, int height);

  public abstract void keyReleased(int keyCode, int gameAction);

  public abstract void keyRepeated(int keyCode, int gameAction);

  public abstract int getViewHeight();

  public abstract int getViewWidth();

  public abstract void onHide();
}
