package sellatix.util;

import sellatix.util.IObservable;
import sellatix.util.IObserver;

import java.util.Observer;

/**
 * Registers observers of a model through a go-between (the FTG one when it is there), as both
 * ModelIndirectObservable classes implement it.
 */
public interface IIndirectObservable {

    public void addObserver(IObservable observable, Observer observer);

    public void addObserver(IObservable observable, IObserver observer);

    public void deleteObserver(IObservable observable, Observer observer);

    public void deleteObserver(IObservable observable, IObserver observer);
}
