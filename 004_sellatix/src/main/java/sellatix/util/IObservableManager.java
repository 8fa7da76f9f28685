package sellatix.util;

import java.util.Observable;
import java.util.Observer;

/**
 * Stands between observables and one observer: passes their updates on, or holds them back
 * (counting them or handing them to a BlockingModeController) while not passing.
 */
public interface IObservableManager {

    public void setObserver(Observer observer);

    public void setObservable(Observable[] observables);

    public void addObservable(Observable[] observables);

    public void addObservable(Observable observable);

    public void removeObservable(Observable observable);

    public void removeObservable(Observable[] observables);

    public void setActive(boolean active);

    public void reset();

    public boolean isPassing();

    public void setPassing(boolean passing);

    public void setBlockingModeController(BlockingModeController blockingModeController);

    public int getBlockingModeControllerState();
}
