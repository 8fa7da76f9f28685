/*
 * Reports a ring provisioned on a span already in a ring of the same model, keeping the offending
 * spans for callers to inspect.
 */
package sellatix.cms.model.blsr;

public class SpanAlreadyInBlsrException extends BlsrSanityCheckException
{
    BlsrSpan[] spans;

    public SpanAlreadyInBlsrException (BlsrSpan[] span, String model)
    {
        super("An attempt was made to provision a(n) " + model +
                 " using a span that is already in a(n) " + model + ".");
        spans = span;
    }
    
    /**
     * @return the offending spans.
     */
    public BlsrSpan[] getBlsrSpans () {
    	return spans;
    }
}
