package app.handlers;

public final class LoggingErrorListener implements b1.q_2.a_2 {
	/**
	 * Prints the stack trace and takes no other action.
	 */
	public void a(b1.s_2 error) {
		error.printStackTrace();
	}

}
