package sellatix.util;

/**
 * Observer of an IObservable (the client's counterpart of java.util.Observer).
 */
public interface IObserver {

    public void update(IObservable o, Object arg);
}
