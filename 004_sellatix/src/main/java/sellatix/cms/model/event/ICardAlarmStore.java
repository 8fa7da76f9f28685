package sellatix.cms.model.event;

import sellatix.util.IObserver;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;

/**
 * Read off its implementations (OldCardAlarmStoreAdapter) and its callers.
 */
public interface ICardAlarmStore {

    public void enablePortAlarmsStatus(IModuleModel model);

    public IAlarmStatus getPortAlarmStatus(int directionInt, int port);

    public void disablePortAlarmsStatus();

    public IAlarmStatus getEntityAlarmStatus(IEntityModel model);

    public IAlarmStatus getAlarmStatus();

    public void addAlarmStatusObserver(IObserver observer);

    public void deleteAlarmStatusObserver(IObserver observer);
}
