package app.model;

public final class BookMetadata {
  public String author;
  
  public String series;
  
  public int index;
  
  public int year;
  
  public String language;
  
  public Chapter firstChapter = new Chapter();
  
  public int size;
  
  public double rating;
  
  public int pages;
}
