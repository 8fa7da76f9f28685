package sellatix.cms.model;

import sellatix.util.IObserver;

/**
 * Read off its callers.
 */
public interface IDccConnectionTableModel {

    public void addSdccObserver(int entityIndex, IObserver observer) throws NoSuchTerm, NoSuchDcc;

    public void deleteSdccObserver(int entityIndex, IObserver observer);
}
