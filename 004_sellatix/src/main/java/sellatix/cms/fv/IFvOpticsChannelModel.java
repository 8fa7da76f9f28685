package sellatix.cms.fv;

/**
 * The interface model of an optical channel (one wavelength carried by an optics line).
 */
public interface IFvOpticsChannelModel extends IFvInterfaceModel {
}
