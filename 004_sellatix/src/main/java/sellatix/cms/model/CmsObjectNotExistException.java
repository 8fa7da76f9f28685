package sellatix.cms.model;

/**
 * Thrown when a requested CMS object doesn't exist in the CMS.
 **/
public class CmsObjectNotExistException extends AbstractCmsObjectNotExistException
				 {
	/**
	 * No-arg form for callers with no detail message.
	 */
	public CmsObjectNotExistException() {
		super();
	} // End of no-arg constructor.
	
	public CmsObjectNotExistException(String message) {
		super(message);
	} // End of constructor with String parameter.
	
} // End of CmsObjectNotExistException.
