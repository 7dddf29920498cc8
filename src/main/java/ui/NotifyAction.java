package ui;

/**
 * Forwards completion to the SelectList's callback, if one is set.
 */
final class NotifyAction implements Action { // default handler
	private SelectList list;

	NotifyAction(SelectList list) { this.list = list; }

	public final void perform() {
		SelectList.notifyDone(list);
	}
}
