/*
 * Checked exception, built with or without a message, that callers must catch or declare.
 */
package sellatix.cms.ncp;

public final class ConnectionPathNotFound extends Exception {
	public ConnectionPathNotFound() {}
	public ConnectionPathNotFound(String msg) { super(msg); }
}
