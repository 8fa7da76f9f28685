package sellatix.cms.model.blsr;

/**
 * class of BlsrSanityCheckException thrown during attempt to provision
 * a BLSR using a span with path selectors
 */

public class PathSelectorOnSpanException extends BlsrSanityCheckException {

    private BlsrSpan[] circuitSpans;

    public PathSelectorOnSpanException(BlsrSpan[] circuitSpans,
				       String blsrTerm) {
	// The affected spans come from getBlsrSpans, which returns the array as given.
	super("Trying to provision a "+blsrTerm+
	      " using a span with path selectors!");
	this.circuitSpans = circuitSpans;
    }

    public BlsrSpan[] getBlsrSpans() {
       return circuitSpans;
    }
}
