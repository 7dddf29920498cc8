package app.model;

public final class Chapter {
  public String title;
  
  public int position;
  
  public int length;
}
