/*
 * Base for storable objects: subclasses convert themselves to and from bytes, while an int key,
 * kept outside those bytes, identifies the stored copy. A key of zero or less counts as empty.
 */
package app.model;

import java.io.IOException;

public abstract class Record {
  private int key;
  
  public abstract void load(byte[] data) throws IOException;
  
  public abstract byte[] serialize() throws IOException;
  
  public final int getKey() {
    return this.key;
  }
  
  public final void setKey(int key) {
    this.key = key;
  }
  
  public final boolean isEmpty() {
    return (this.key <= 0);
  }
  
  public boolean equals(Object o) {
    if (o instanceof Record) {
      Record r = (Record)o;
      // Empty records never equal anything, not even themselves. Records with keys compare by key
      // alone, which matches hashCode.
      if (r != null && !r.isEmpty() && !isEmpty())
          return (r.key == this.key); 
    } 
    return false;
  }
  
  public int hashCode() {
    return this.key;
  }
}
