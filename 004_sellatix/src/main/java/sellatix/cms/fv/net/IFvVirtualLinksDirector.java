package sellatix.cms.fv.net;

import sellatix.cms.model.MissingLink;

/**
 * Knows the real links a virtual link of the functional network map stands for.
 */
public interface IFvVirtualLinksDirector {
	public IFvNetLink[] getTheLinkTerminations(IFvVirtualLink link) throws MissingLink;

	public IFvNetLink[] getTheAvailLinkTerminations(IFvVirtualLink link);

	public boolean hasASeparateTxRx(IFvVirtualLink link);

	public boolean isTheLinkUp(IFvVirtualLink link);
}
