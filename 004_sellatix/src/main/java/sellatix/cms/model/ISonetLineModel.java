package sellatix.cms.model;

import java.util.List;

/**
 * Read off its callers.
 */
public interface ISonetLineModel extends IInterfaceModel {

    public int getMediumType();

    public int getLoopbackAsInt();

    public void setBlsrByte(int blsrByte) throws NoSuchInterface, WrongInterfaceType, ConfigError, AbstractCmsIOException;

    public int getBlsrByte() throws NoSuchInterface, WrongInterfaceType, AbstractCmsIOException, UnsupportedOperation;

    public boolean supportsOhChannel(int channel);

    public List getOhConnectionsList();
}
