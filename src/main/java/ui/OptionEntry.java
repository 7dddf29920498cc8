/*
 * Pairs an option's shown label with the value recorded when it is chosen.
 */
package ui;

final class OptionEntry {
    public String label;
    public Object value;
    
    public OptionEntry(SelectList list, String label, Object value) {
		this.label = label;
		this.value = value;
	}
}
