/*
 * Plain holder of a group's name, id and number of books.
 */
package app.model;

public final class Chapter {
  public String name;
  
  public int id;
  
  public int bookCount;
}
