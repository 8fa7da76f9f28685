package sellatix.cms.fv;

import sellatix.cms.model.event.IAlarmStatus;
import sellatix.util.IObserver;
import sellatix.cms.model.IModel;

/**
 * Read off its callers.
 */
public interface IFvAlarmStore extends IModel {

    public IAlarmStatus getAlarmStatus();

    public IFvAlarmStore getIFvSideAlarmStore(String side);

    public void addAlarmStatusObserver(IObserver observer);

    public void deleteAlarmStatusObserver(IObserver observer);
}
