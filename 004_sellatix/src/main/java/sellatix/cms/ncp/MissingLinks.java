package sellatix.cms.ncp;

/** Exception signalling missing links in a topology. */
public final class MissingLinks extends Exception {

	/** Creates a new instance of MissingLinks with default message. */
	public MissingLinks() {
	}

	/**
	Creates a new instance of MissingLinks with message specified.
	@param message an exception message 
	*/
	public MissingLinks(String message) {
		// The message is passed to Exception unchanged.
		super(message);
	}
}
