package sellatix.cms.fv;

import java.util.Observer;
import sellatix.cms.model.event.IAlarmStatus;

/**
 * Read off its implementations (IAlarmStore) and its callers.
 */
public interface IFvEleAlarmStore {

    public IAlarmStatus getAlarmStatus();

    public void deleteAlarmStatusObserver(Observer o);

    public void addAlarmStatusObserver(Observer o);
}
