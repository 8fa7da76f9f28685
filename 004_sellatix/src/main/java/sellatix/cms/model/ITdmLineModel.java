package sellatix.cms.model;

import java.util.List;

/**
 * Read off its implementations (OldSonetLineModelAdapter) and its callers.
 */
public interface ITdmLineModel extends IInterfaceModel {

    public int getMediumType() throws IllegalArgumentException;

    public int getBlsrByte() throws NoSuchInterface, WrongInterfaceType, AbstractCmsIOException, UnsupportedOperation;

    public void setBlsrByte(int blsrByte) throws NoSuchInterface, WrongInterfaceType, ConfigError, AbstractCmsIOException;

    public List getOhConnectionsList();

    public boolean supportsOhChannel(int channel);
}
