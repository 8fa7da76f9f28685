package sellatix.cms.fv.net;

import sellatix.cms.fv.IFvEntityModel;

/**
 * The model of a network link as the functional network map sees it (implemented by LinkModel):
 * its end nodes and entities, its type and state.
 */
public interface IFvLinkModel {
	public IFvNetNode source();

	public IFvNetNode destination();

	/** The entity at one end of the link (sndry chooses which). */
	public IFvEntityModel getTheEndEntityModel(boolean sndry);

	public int getDstEntityIndex();

	public int linkType();

	public int physicalLinkType();

	public int state();
}
