/*
 * Tree node for a file-system entry, with its children kept in a Vector. It orders entries with
 * directories first and case ignored, treats two entries as equal when their paths match, and
 * tests the name's suffix for three formats.
 */
package app.model;

import java.util.Vector;

public final class FileEntry implements ItemComparator {
  public String path;
  
  public String name;
  
  public boolean directory;
  
  public Vector children = new Vector();
  
  public final int compare(Object o) {
    FileEntry entry = (FileEntry)o;
    // directories sort before files
    String t1 = new StringBuffer(this.directory ? "1" : "2").append(this.name).toString().toLowerCase();
    String t2 = new StringBuffer(entry.directory ? "1" : "2").append(entry.name).toString().toLowerCase();
    return t1.toLowerCase().compareTo(t2.toLowerCase());
  }
  
  /**
   * Matches the suffix without requiring a dot, and ignores case.
   */
  public final boolean isFb2() {
    return (this.name != null) ? this.name.toLowerCase().endsWith("fb2") : false;
  }
  
  public final boolean isGz() {
    return (this.name != null) ? this.name.toLowerCase().endsWith("gz") : false;
  }
  
  public final boolean isZip() {
    return (this.name != null) ? this.name.toLowerCase().endsWith("zip") : false;
  }
  
  public final boolean equals(Object o) {
    if (o == null || !(o instanceof FileEntry))
        return false; 
    FileEntry e = (FileEntry)o;
    // Equality depends on path alone, so the other entry's path must not be null.
    return e.path.equals(this.path);
  }
  
  /**
   * Linear search for the first child whose name matches exactly, case included. Returns null if
   * none does.
   */
  public final FileEntry findChild(String name) {
    for (int i = 0; i < this.children.size(); i++) {
      FileEntry entry = (FileEntry)this.children.elementAt(i);
      if (entry.name.equals(name))
          return entry; 
    } 
    return null;
  }
}
