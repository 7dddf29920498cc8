/*
 * Sends a SelectList's done notification after holding the screen's input locked for 250 ms. The
 * busy indicator stays raised throughout, and exceptions from the callback are logged.
 */
package ui;

import app.fb2.BusyIndicator;
import app.text.Log;

final class SelectTask implements Runnable {
	private OptionAction action;
	
	SelectTask(OptionAction optionAction) {
		action = optionAction;
	}

	public final void run() {
		BusyIndicator.increment();
		// brief pause with input locked before notifying
		SelectList.screenOf(action.list).lockInput();
		try {Thread.sleep(250);} catch (InterruptedException e) {}
		SelectList.screenOf(action.list).unlockInput();
		try {
			SelectList.notifyDone(action.list);
		} catch (Exception e) {
			Log.error("Select.click", e);
		}
		BusyIndicator.decrement();
	}
}
