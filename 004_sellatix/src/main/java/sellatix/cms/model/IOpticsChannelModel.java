package sellatix.cms.model;

/**
 * Read off its implementations (IDwdmTrkLineModel, IPlimTrkLineModel) and its callers.
 */
public interface IOpticsChannelModel extends IInterfaceModel {

    public int getActualWaveLength() throws NoSuchInterface, WrongInterfaceType;

    public int getExpectedWaveLength();

    public boolean isWavelengthSupported();

    public void setWaveLength(int waveLength);
}
