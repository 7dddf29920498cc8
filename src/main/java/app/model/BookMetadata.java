/*
 * Plain data holder for one book listing; author reuses Chapter to carry a name, id and book
 * count.
 */
package app.model;

public final class BookMetadata {
  public String title;
  
  public String url;
  
  public int id;
  
  public int downloads;
  
  public String language;
  
  public Chapter author = new Chapter();
  
  public int size;
  
  public double rating;
  
  public int comments;
}
