/*
 * Exception that carries, besides its message and cause, a string listing the objects the sanity
 * check concerned.
 */
package sellatix.cms.model.circuits;

import sellatix.util.AnnotatedException;

public class SanityCheckException extends AnnotatedException {
	
	private String sanityObjects = "";
	
	public SanityCheckException(String msg, String sanityObjects, Exception exception) {
		super(msg, exception);
		this.sanityObjects=sanityObjects;
	}
	public String getSanityObjects(){
		return sanityObjects;
	}
}
