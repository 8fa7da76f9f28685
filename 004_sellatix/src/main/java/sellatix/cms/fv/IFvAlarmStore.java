package sellatix.cms.fv;

import sellatix.cms.model.event.IAlarmStatus;
import java.util.Observer;

/**
 * Read off its callers.
 */
public interface IFvAlarmStore {

    public IAlarmStatus getAlarmStatus();

    public IFvAlarmStore getIFvSideAlarmStore(String side);

    public void addAlarmStatusObserver(Observer observer);

    public void deleteAlarmStatusObserver(Observer observer);
}
