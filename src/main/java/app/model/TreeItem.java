/*
 * Node of a tree that holds a deduplicated list of app.book.Book entries and child nodes, with a
 * back link to its parent.
 */
package app.model;

import java.util.Vector;

import app.book.Book;
import lang.I18n;

public final class TreeItem {
    private String name,key;
    private Vector entries = new Vector();
    private Vector children = new Vector();
    private TreeItem parent;

    public final Vector getEntries() {
        return this.entries;
    }

    /**
     * Vector.contains uses equals, so an equal entry is added at most once.
     */
    public final void addEntry( Book entry ) {
        if ( !this.entries.contains(entry) ) {
            this.entries.addElement(entry);
        }
    }

    public final TreeItem getParent() {
        return this.parent;
    }

    /**
     * Also sets the child's parent, so a child added to two nodes keeps only the last one as its
     * parent.
     */
    public final void addChild(TreeItem item) {
        this.children.addElement(item);
        item.parent = this;
    }

    public final String getName() {
        return this.name;
    }


    public final String getTitle() {
              return I18n.get(this.key);
            }

    public final boolean equals( Object item ) {
        if ( item==null ) {
            return false;
        }
        return this.name.equals(((TreeItem)item).name);
    }
         public TreeItem(String name, String key) {
                 this.key = key;
                 this.name = name;
         }

}
