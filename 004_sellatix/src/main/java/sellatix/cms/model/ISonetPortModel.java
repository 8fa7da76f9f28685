/*
 * Exposes a SONET port's protection, orderwire, DCC and UPSR selector flags, along with its
 * element and line models. The two activity checks can throw NoSuchInterface or
 * WrongInterfaceType.
 */
package sellatix.cms.model;

public interface ISonetPortModel extends IPortModel {
    IBlsrProvision getBlsrProvision();
    IElementModel getElementModel() throws AbstractCmsNoSuchElementException;
    boolean hasOpticalProtection();
    boolean isSonetDccTermination();
    boolean isOrderwireOn();
    boolean isExpressOrderwireOn();
    boolean isLocalOrderwireOn();
    boolean isUpsrSelectorPresent();
    ISonetLineModel getISonetLineModel();
	boolean isPortActive() throws NoSuchInterface, WrongInterfaceType;
	boolean isOnePlusOnePortActive() throws NoSuchInterface, WrongInterfaceType ;

    boolean isPortIS();

}
