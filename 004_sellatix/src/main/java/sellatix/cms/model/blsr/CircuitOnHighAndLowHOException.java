package sellatix.cms.model.blsr;

/**
 * Class of BlsrSanityCheckException thrown during attempt to provision
 * a BLSR with a circuit on both a high and a low STS
 */

public class CircuitOnHighAndLowHOException extends BlsrSanityCheckException {

    private BlsrSpan[] circuitSpans;

    public CircuitOnHighAndLowHOException(BlsrSpan[] circuitSpans,
					  String blsrTerm) {

	// The message says only that a span is affected; the spans themselves come from getBlsrSpans.
	super("An attempt was made to provision a "+blsrTerm+
	      " using a span with one or more circuits that occupy both working and protect STS regions.");
	this.circuitSpans = circuitSpans;
    }

    public BlsrSpan[] getBlsrSpans() {
       return circuitSpans;
    }
}
