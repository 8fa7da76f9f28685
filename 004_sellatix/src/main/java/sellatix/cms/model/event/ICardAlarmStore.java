package sellatix.cms.model.event;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;

/**
 * Read off its implementations (OldCardAlarmStoreAdapter) and its callers.
 */
public interface ICardAlarmStore extends IAlarmStore {

    public void enablePortAlarmsStatus(IModuleModel model);

    public IAlarmStatus getPortAlarmStatus(int directionInt, int port);

    public void disablePortAlarmsStatus();

    public IAlarmStatus getEntityAlarmStatus(IEntityModel model);

    public IAlarmStatus getAlarmStatus();


}
