/*
 * Parse error that can carry a position and an underlying cause, all folded into its message.
 * Example: msg "bad", no position, cause e gives "bad caused by: " followed by e.
 */
package app.parse;

public final class ParseException extends Exception {
	private Throwable nestedException;
	
    public ParseException(String msg) {
        super(msg);
    }
    
    public ParseException(String msg, XmlReader position, Throwable nestedException) {
        super((msg != null ? msg + " " : "") + (position != null ? "(position:" + position.getPositionDescription() + ") " : "") + (nestedException != null ? "caused by: " + nestedException : ""));
        this.nestedException = nestedException;
    }

	/**
	 * Prints the message and then the cause's trace while holding the System.err lock, so other
	 * writers that lock System.err cannot interleave.
	 */
	public void printStackTrace() {
		if (nestedException == null) {
			super.printStackTrace();
		} else {
			synchronized (System.err) {
				System.err.println(super.getMessage() + "; nested exception is:");
				nestedException.printStackTrace();
			}
		}
	}
}
