package sellatix.util;

import java.util.Observer;

/**
 * Something observers watch, taking both java.util.Observers and IObservers (the usual
 * implementation is UObservable; DelegatingObservable passes everything on to another).
 */
public interface IObservable {

    public void addObserver(Observer observer);

    public void addObserver(IObserver observer);

    public void deleteObserver(Observer observer);

    public void deleteObserver(IObserver observer);

    public boolean isObserver(Observer observer);

    public boolean isObserver(IObserver observer);

    public void deleteObservers();

    public int countObservers();

    public boolean hasChanged();

    public void setChanged();

    public void notifyObservers();

    public void notifyObservers(Object arg);
}
