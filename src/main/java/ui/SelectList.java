package ui;

import app.book.view.MenuView;

import java.util.Vector;

/**
 * A form-like {@link ListItem} that lets the user pick one or more values
 * from a list of options. When tapped, it pushes an {@link ItemList}
 * containing a {@link CheckBox} for each option.
 * <p>
 * Two behaviours depend on {@link #isMultiSelect()}:
 * <ul>
 *   <li>{@code multiSelect=false} (default): exactly one value may be selected.
 *       Selecting a CheckBox clears all others; if the value changed, the
 *       callback is called on a background thread via {@link SelectTask}
 *       after a brief delay.</li>
 *   <li>{@code multiSelect=true}: multiple values may be selected. Checking a
 *       CheckBox adds its value; unchecking removes it. The subtitle is
 *       refreshed immediately.</li>
 * </ul>
 */
public final class SelectList extends ListItem {
	private Vector options;
	private Vector selectedValues;
	private Action callback;
	private MenuView screen;
	private boolean multiSelect;
	
	/** When set, used as the listener of the option list instead of the default. */
	public Action onDone;
	

	public final void setCallback(Action callback) {
		this.callback = callback;
	}

	public SelectList(MenuView menu) {
		options = new Vector();
		selectedValues = new Vector();
		screen = menu;
		setArrow(true);
	}

	public final void selectValue(Object value) {
		selectedValues.addElement(value);
		refreshSummary();
	}
	
	public final Object getFirstSelected() {
		if (selectedValues.size() > 0) {
			return selectedValues.elementAt(0);
		} else {
			return null;
		}
	}
	
	public final void addOption(String label, Object value) {
		options.addElement(new OptionEntry(this, label, value));
	}
	
	public final boolean isMultiSelect() {
		return multiSelect;
	}
	
	public final void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	private void refreshSummary() {
		String summary = "";
		for (int i = 0; i < options.size(); i++) {
			if (selectedValues.contains(((OptionEntry)options.elementAt(i)).value)) {
				summary += (("".equals(summary)) ? "" : ", ") + ((OptionEntry)options.elementAt(i)).label;
			}
		}
		setSubtitle(summary);
	}

	public final void pressed(int x, int y) {
		setFocused(false);
		super.pressed(x, y);
		
		ItemList submenu = new ItemList(screen);
		submenu.setTitle(getTitle());
		submenu.setIcon(getIcon());
		if (onDone != null) {
			submenu.setListener(onDone);
		} else {
			submenu.setListener(new NotifyAction(this));
		}
		for (int i = 0; i < options.size(); i++) {
			OptionEntry option = (OptionEntry)options.elementAt(i);
			CheckBox item = new CheckBox();
			item.setTitle(option.label);
			
			if (selectedValues.contains(option.value)) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}
			item.setAction(new OptionAction(this, item, option, submenu));
			submenu.addItem(item);
		}
		screen.pushMenu(submenu);
	}

	static void notifyDone(SelectList list) {
		if (list.callback != null) {list.callback.perform();}
		
	}

	static Vector selectedOf(SelectList list) {
		return list.selectedValues;
	}

	static void refreshOf(SelectList list) {
		list.refreshSummary();

	}

	static MenuView screenOf(SelectList list) {
		return list.screen;
	}
}
