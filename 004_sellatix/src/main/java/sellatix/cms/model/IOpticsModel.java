package sellatix.cms.model;

/**
 * The interface model of an optical port: its side, its role on the side, its direction and which
 * optical layer (OTS, OMS, channel) it belongs to.
 */
public interface IOpticsModel extends IInterfaceModel {
    int getSide() throws NoSuchInterface, WrongInterfaceType, InternalCommError;

    int getRole() throws NoSuchInterface, WrongInterfaceType, InternalCommError;

    boolean isPortTypeRX() throws NoSuchInterface;

    boolean isOtsPort() throws NoSuchInterface;

    boolean isOmsPort() throws NoSuchInterface;

    boolean isChannelPort() throws NoSuchInterface;

    int getReversePort();
}
