package app.widgets;

import app.book.Book;
import lang.I18n;

import java.util.Vector;

/**
 * Tree node with a key, a label, links and child nodes
 * 
 */
public final class TreeNode {

    /**
     * Returns the links.
     * 
     * @return links The links to get
     */
    public final Vector getLinks() {
        return this.links;
    }

    /**
     * Adds the given link to the links list.
     * 
     * @param link
     *            The link to add
     */
    public final void addLink(final Book link) {
        // Vector.contains uses equals, so a distinct but equal link is also skipped.
        if (!this.links.contains(link)) {
            this.links.addElement(link);
        }
    }

    /**
     * Returns the key value
     * 
     * @return String key
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * Returns the localized label
     * 
     * @return String text
     */
    public final String getTitle() {
        // The stored label is passed to I18n.get on every call, and nothing is cached.
        return I18n.get(this.label);
    }

    /**
     * Returns whether two nodes are equal.
     * 
     * @param obj
     *            Other object to compare this with.
     * @return True if Objects are equal, false otherwise.
     */
    public final boolean equals(final Object obj) {
        // Nodes with the same key are equal whatever their label, links, children or parent.
        if (obj == null) {
			return false;
		} else {
			final TreeNode other = (TreeNode) obj;
			return this.key.equals(other.key);
		}
    }

    /**
     * Constructor for the TreeNode object.
     * 
     * @param label
     *            Label.
     * @param key
     *            Key
     */
    public TreeNode(final String key, final String label) {
        // The key comes first in the argument list, before the label.
        this.label = label;
        this.key = key;
    }

    private String label;

    private String key;

    private Vector kids = new Vector();

    private Vector links = new Vector();

    private TreeNode parent;

    /**
     * @return Returns the parent.
     */
    public final TreeNode getParent() {
        return this.parent;
    }

    /**
     * Adds the given node to the children of this node and sets the parent
     * variable of the given node to this node.
     * 
     * @param node
     *            Node to add as a child.
     */
    public final void addChild(final TreeNode node) {
        // There is no duplicate check and no removal from an earlier parent's list. Only the
        // node's parent is replaced, so a re-added node can appear in two parents' lists.
        this.kids.addElement(node);
        node.parent = this;
    }

}
