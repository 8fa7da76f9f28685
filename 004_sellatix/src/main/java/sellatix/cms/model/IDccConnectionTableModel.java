package sellatix.cms.model;

import sellatix.util.IObserver;

/**
 * Read off its callers.
 */
public interface IDccConnectionTableModel {

    public void addSdccObserver(int entityIndex, IObserver observer);

    public void deleteSdccObserver(int entityIndex, IObserver observer);
}
