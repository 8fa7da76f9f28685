package sellatix.util;

import java.util.Observable;

/**
 * Decides what happens to the updates an ObservableManager holds back while it does not pass
 * them on: it is handed each blocked event with the manager's state and returns the new state.
 */
public interface BlockingModeController {

    public int processBlockedEvent(Observable observable, Object arg, int state);
}
