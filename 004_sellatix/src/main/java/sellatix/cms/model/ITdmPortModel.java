/*
 * A port view with the same protection, orderwire and UPSR queries as the SONET port interface. It
 * adds the ADM trunk port, port size and test access point queries.
 */
package sellatix.cms.model;

public interface ITdmPortModel extends IPortModel {

    public IBlsrProvision getBlsrProvision();
    public IElementModel getElementModel() throws AbstractCmsNoSuchElementException;
    public boolean hasOpticalProtection();
    public boolean isSonetDccTermination();
    public boolean isOrderwireOn();
    public boolean isExpressOrderwireOn();

    /**
     * Return the ADM obtrunk port value or -1 if this is not an ADM card
     */
    public int getADMobTrunkPort();
    public boolean isLocalOrderwireOn();
    public boolean isUpsrSelectorPresent();
    /**
     * The boolean overload lets the caller say whether a test-mode check is required.
     */
    public boolean isUpsrSelectorPresent(boolean testModeCheckRequired);
    public ITdmLineModel getITdmLineModel();
    /**
     * Unlike the SONET port form, isPortActive here can throw UnsupportedOperation and isPortIS
     * can throw NoSuchInterface.
     */
    public boolean isPortActive() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;
    public boolean isOnePlusOnePortActive() throws NoSuchInterface, WrongInterfaceType;
    public boolean isPortIS() throws NoSuchInterface ;
    public int getPortSize();
    public boolean hasTestAccessPoint();

}
