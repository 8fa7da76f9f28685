package sellatix.cms.fv;

import sellatix.cms.model.event.IAlarmStatus;
import sellatix.util.IObserver;

/**
 * Read off its callers.
 */
public interface IFvAlarmStore {

    public IAlarmStatus getAlarmStatus();

    public IFvAlarmStore getIFvSideAlarmStore(String side);

    public void addAlarmStatusObserver(IObserver observer);

    public void deleteAlarmStatusObserver(IObserver observer);
}
