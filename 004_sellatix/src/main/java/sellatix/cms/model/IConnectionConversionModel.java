package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IConnectionConversionModel extends IModel {

    public int getState();

    public void setState(int state);

    public int getUpgradeOperation();

    public void convert();

    public boolean isMasterNode();

    public ICircuitId[] getTempCircuitIds();

    public int getOriginalConnType();

    public int getNewConnType();
}
