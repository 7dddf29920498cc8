/*
 * Action bound to one option's CheckBox. In multi-select mode it mirrors the box's already toggled
 * state into the selected values. In single-select mode it makes this option the only selection,
 * checks only its box, and notifies on a SelectTask thread only when the value changed.
 */
package ui;

final class OptionAction implements Action {
	final SelectList list;
	private final CheckBox box;
	private final OptionEntry option;
	private final ItemList items;
	
	OptionAction(SelectList list, CheckBox box, OptionEntry option, ItemList items) {
		this.list = list;
		this.box = box;
		this.option = option;
		this.items = items;
	}

	public final void perform() {
		if (list.isMultiSelect()) {
			if (box.isChecked()) {
				SelectList.selectedOf(list).addElement(option.value);
			} else {
				SelectList.selectedOf(list).removeElement(option.value);
			}
			SelectList.refreshOf(list);
		} else {
			// Read before clearing, which would lose it.
			boolean wasAlreadySelected = SelectList.selectedOf(list).contains(option.value);

			SelectList.selectedOf(list).removeAllElements();
			for (int i = 0; i < items.getCount(); i++) {
				CheckBox another = (CheckBox)items.getItem(i);
				another.setChecked(false);
			}
			SelectList.selectedOf(list).addElement(option.value);
			box.setChecked(true);
			
			if (wasAlreadySelected) { 
				// nothing changed
				return;
			}
			
			SelectList.refreshOf(list);
			new Thread(new SelectTask(this)).start();
		}
	}
}
