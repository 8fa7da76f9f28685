/*
 * Unchecked exception that carries either a wrapped RuntimeException or a separate target
 * Throwable. Both printStackTrace overloads print that carried trace ahead of this exception's
 * own, choosing by which field the constructor filled.
 */
package sellatix.cms.model;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CTCRuntimeException extends RuntimeException implements
		ICTCException {
	/**
	 * Set only by the RuntimeException constructor, which also copies its message; printing checks
	 * it before target.
	 */
	RuntimeException userEx = null;
	Throwable target = null;

	public CTCRuntimeException(String s) {
		super(s);
	}
	
	/**
	 * t is kept only in target and not passed to super, so getCause does not return it.
	 */
	public CTCRuntimeException(String s, Throwable t) {
		super(s);
		target = t;
	}

	public CTCRuntimeException() {
	}

	public CTCRuntimeException(RuntimeException e) {
		super(e.getMessage());
		userEx = e;
	}

	public RuntimeException getRuntimeException() {
		return userEx;
	}

	public Throwable getTargetException() {
		return target;
	}

	/**
	 * Order is userEx, else target, else a "null" notice; every branch then ends with this
	 * exception's own trace.
	 */
	public void printStackTrace(PrintWriter s) {
		if (userEx != null) {
			s.println("Stack Trace of RuntimeException " + userEx);
			userEx.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else if (target != null) {
			s.println("Stack Trace of target exception " + target);
			target.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else {

			s.println("User Exception is null");
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		}
	}

	/**
	 * Same order and text as the PrintWriter overload, written to a PrintStream.
	 */
	public void printStackTrace(PrintStream s) {
		if (userEx != null) {
			s.println("Stack Trace of RuntimeException " + userEx);
			userEx.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else if (target != null) {
			s.println("Stack Trace of target exception " + target);
			target.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else {

			s.println("User Exception is null");
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		}
	}
}
