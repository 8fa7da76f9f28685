package sellatix.cms.model.blsr;

public class SpanNoLongerPresentException extends BlsrSanityCheckException
{
    private BlsrSpan[] noMore;

    /**
     * @param span an array of non-existent spans.
     * @param model the BLSR model name.
     */
    public SpanNoLongerPresentException (BlsrSpan[] span, String model)
    {
        // The message says "may", so the span may just be unknown.
        super("An attempt may have been made to provision a " + model + " using a nonexistent span.");
        // The array is stored as given; null is kept as is.
        this.noMore = span;
    }
    
    /**
     * @return an array of the missing spans.
     */
    public BlsrSpan[] getBlsrSpans() {
    	return this.noMore;
    }
    
}
