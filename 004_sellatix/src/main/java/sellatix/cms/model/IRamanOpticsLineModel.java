package sellatix.cms.model;

/**
 * Line interface of a Raman amplifier card. Read off its caller (the Raman day-0 screens'
 * RamanAttribute), which takes setup status 2 as already tuned.
 */
public interface IRamanOpticsLineModel extends IInterfaceModel {

    public int getSetupStatus() throws NoSuchInterface, WrongInterfaceType, FeatureUnsupported;
}
