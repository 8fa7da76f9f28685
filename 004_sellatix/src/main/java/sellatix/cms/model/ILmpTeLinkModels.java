package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILmpTeLinkModels {
    public ILmpTeLinkModel[] getITeLinksForCtrlChannel(ILmpCtrlChannelModel channel) throws AbstractLmpException;

    public ILmpTeLinkModel getITeLink(int teLinkId) throws AbstractLmpException;
}
