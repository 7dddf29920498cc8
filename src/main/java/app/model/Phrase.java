/*
 * Holds a run of words and a spacing value. toString joins the words with single spaces, whatever
 * wordSpacing holds.
 */
package app.model;

import java.util.Vector;

public final class Phrase {
  public Vector words = new Vector();
  
  public int wordSpacing;
  
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < this.words.size(); i++)
        sb.append(new StringBuffer((i == 0) ? "" : " ").append(this.words.elementAt(i)).toString()); 
    return sb.toString();
  }
}
