/*
 * Runs a TextInput's callback off the UI thread, keeping the busy indicator raised and logging any
 * exception.
 */
package ui;

import app.fb2.BusyIndicator;
import app.text.Log;

final class InputTask implements Runnable {
	private TextInput input;
	
	InputTask(TextInput input) {
		this.input = input;
	}

	public final void run() {
		BusyIndicator.increment();
		try {
			TextInput.callbackOf(input).perform();
		} catch (Exception e) {
			Log.error("Input.commandAction", e);
		}
		BusyIndicator.decrement();
	}
}
