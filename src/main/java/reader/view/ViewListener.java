package reader.view;

/**
 * Callbacks a GameScreen forwards to the active view: pointer and key input, show, size changes;
 * and what a ScrollDialog asks of the view it sits on: its size, flushing a drawn region and
 * closing the dialog with a repaint.
 */
public abstract interface ViewListener
{
  public abstract void onPointerPressed(int x, int y);

  public abstract void onPointerDragged(int x, int y);

  public abstract void onPointerReleased(int x, int y);

  public abstract void attachCanvas(GameScreen screen);

  public abstract void onKeyPressed(int gameAction);

  public abstract void show();

  public abstract void onSizeChanged(int width, int height);

  public abstract void flushRegion(int x, int y, int width, int height);

  public abstract void activate(int x, int y);

  public abstract void onPointerHeld(int x, int y);

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract void closeDialog();
}
