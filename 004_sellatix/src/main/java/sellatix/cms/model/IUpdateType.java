/*
 * Integer message kinds 0 to 5 for updates to an object: deleted, changed, added, reboot, command
 * response and command deleted.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface IUpdateType extends Serializable {
    public static final int ObjectDeletedMsg = 0;
    public static final int ObjectChangedMsg = 1;
    public static final int ObjectAddedMsg = 2;
    public static final int ObjectRebootMsg = 3;
    public static final int ObjectCommandRspMsg = 4;
    public static final int ObjectCommandDeletedMsg = 5;
}
