package sellatix.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * Carries either a result or the exception thrown, for transfer between processes. decodeException
 * and exitStatus are transient and are reset to null and 0 after deserialization.
 */
public final class ReturnResult implements Serializable {
    static final long serialVersionUID = 3216697366575761624L;

    /**
     *   The method result. Can be null if the exception is not null.
     */
    public Serializable result;

    /**
     *   A thrown exception if one occurred or null if none occurred.
     */
    public Throwable exception;

    /**
     *   An exception raised while decoding the result, if any.
     */
    public transient Throwable decodeException;

    /**
     *   An exit status, if one was set.
     */
    public transient int exitStatus;

    /**
     * Creates a default ReturnResult object.
     */
    public ReturnResult() {
        this(null, null);
    }

    /**
     * Creates a ReturnResult object for a successful invocation.
     */
    public ReturnResult(Serializable result) {
        this(result, null);
    }

    /**
     * Creates a ReturnResult object for a failed invocation.
     */
    public ReturnResult(Throwable exception) {
        this(null, exception);
    }

    /**
     * Constructor.
     */
    public ReturnResult(Serializable result, Throwable exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Stringification of my contents.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean any = false;
        // An exit status of 0 counts as not set and is left out.
        if (exitStatus != 0) {
            any = true;
            sb.append("exit status: ");
            sb.append(Integer.toString(exitStatus));
        }

        if (decodeException != null) {
            StringWriter s = new StringWriter();
            PrintWriter pw = new PrintWriter(s);
            // The "; " separator goes before each section after the first. "result:" is always
            // appended, even when it is null.
            if (any) {
                pw.print("; ");
            } else {
                any = true;
            }
            pw.println("decodeException:");
            decodeException.printStackTrace(pw);
            pw.close();
            sb.append(s.getBuffer().toString());
        }

        if (exception != null) {
            StringWriter s = new StringWriter();
            PrintWriter pw = new PrintWriter(s);
            if (any) {
                pw.print("; ");
            } else {
                any = true;
            }
            pw.println("exception:");
            exception.printStackTrace(pw);
            pw.close();
            sb.append(s.getBuffer().toString());
        }

        if (any) {
            sb.append("; ");
        }

        sb.append("result: ");
        sb.append(result);

        return sb.toString();
    }
}
