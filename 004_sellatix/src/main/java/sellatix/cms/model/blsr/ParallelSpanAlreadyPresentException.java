package sellatix.cms.model.blsr;

/**
 * Thrown when a span connects nodes whose east and west ports are
 * already defined.
 */

public class ParallelSpanAlreadyPresentException extends Exception
{	
	
	public ParallelSpanAlreadyPresentException(BlsrSpan span)
	{
	    // The message is built from the span's toString.
	    super("The span "+span+" is connected to nodes that already have their east and west ports defined.");
	}
}
