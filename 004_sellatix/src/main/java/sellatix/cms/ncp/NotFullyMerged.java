/*
 * Final merge error type that just passes its message upward.
 */
package sellatix.cms.ncp;

public final class NotFullyMerged extends CircuitMergeError {

	public NotFullyMerged(String msg) {
		super(msg);
	}
}
