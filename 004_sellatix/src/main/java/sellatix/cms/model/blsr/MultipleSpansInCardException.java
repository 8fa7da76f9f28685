package sellatix.cms.model.blsr;

/**
 * Thrown when trying to add a span that is connected to a card
 * that is also used by another span.
 *
 */

public class MultipleSpansInCardException extends Exception
{	
    public MultipleSpansInCardException(BlsrSpan badSpan){
		// The message is built from badSpan's toString.
		super("The span "+badSpan+" cannot be added because another span is using the card.");
	}
}
