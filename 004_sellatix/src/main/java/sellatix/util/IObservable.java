package sellatix.util;

/**
 * Something IObservers watch (the client's counterpart of java.util.Observable); UObservable is
 * the usual implementation.
 */
public interface IObservable {

    public void addObserver(IObserver observer);

    public void deleteObserver(IObserver observer);

    public boolean isObserver(IObserver observer);

    public void notifyObservers();

    public void notifyObservers(Object arg);

    public void setChanged();

    public void clearChanged();

    public boolean hasChanged();

    public int countObservers();

    public void deleteObservers();
}
