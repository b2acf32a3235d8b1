package app.handlers;

public final class PrintStackErrorListener2 implements b1.q_2.a_2 {
	/**
	 * Only prints the error. Nothing else reacts to the failure.
	 */
	public void a(b1.s_2 error) {
		error.printStackTrace();
	}
}
