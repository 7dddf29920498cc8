package app.model;

public final class BookMetadata {
  public String author;
  
  public String sequenceName;
  
  public int bookInSequencePosition;
  
  public int publishingYear;
  
  public String language;
  
  public Chapter firstChapter = new Chapter();
  
  public int size;
  
  public double rating;
  
  public int pages;
}
