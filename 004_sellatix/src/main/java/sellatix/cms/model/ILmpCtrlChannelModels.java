package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILmpCtrlChannelModels extends IModel {

    public ILmpCtrlChannelModel[] getICtrlChannels() throws AbstractLmpException;
}
