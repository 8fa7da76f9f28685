package sellatix.cms.model.blsr;

import java.util.Set;

/**
 * Inconsistent Medium Type exception is thrown if 
 * a BLSR either contains or would be created with spans having
 * different media characteristics -- in physical type (STS3c vs STS1, 
 * for example) or a media type represented by an emulated device (EC1,
 * for example).
 */

public class InconsistentMediumTypeException extends BlsrSanityCheckException
{
	private Set spans;
	
	/**
	 * The set is stored as given, so later changes to it show in the getter and toString.
	 */
	public InconsistentMediumTypeException(Set spans)
	{
		this.spans = spans;
	}
	
	/**
	 * Returns the spans that are of an inconsistent type.
	 */
	public BlsrSpan[] getBlsrSpans()
	{
		// Every element must be a BlsrSpan, or toArray throws ArrayStoreException.
		return (BlsrSpan[])spans.toArray(new BlsrSpan[0]);
	}
	
	public String toString()
	{
		return "The spans with inconsistent medium types are: " + spans.toString() + ".";
	}

}
