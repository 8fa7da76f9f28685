/*
 * Adapts an IObservable to the java.util.Observable type: each overridden method forwards to the
 * delegate given at construction, so observers, the changed flag and notifications live in the
 * delegate rather than in the inherited Observable state. With a null delegate every forwarding
 * call does nothing, counts report 0 and checks report false.
 */
package sellatix.util.ftg;

import sellatix.util.IObservable;
import sellatix.util.IObserver;

import java.util.Observable;
import java.util.Observer;

public class DelegatingObservable extends Observable implements IObservable {
  
  protected IObservable delegate;
  
  public DelegatingObservable (IObservable delegate) { 
    this.delegate = delegate; 
  }

  public IObservable getIObservableDelegate() {
    return delegate;
  }
  
  public void addObserver(Observer o) { 
    if (delegate != null) {
      delegate.addObserver(o); 
    }
  }
  
  /**
   * Observer and IObserver registrations are passed to the same delegate, so removal must use the
   * matching overload.
   */
  public void addObserver(IObserver o) { 
     if (delegate != null) {
      delegate.addObserver(o);
     }
  }
  
  public int countObservers() { 
    return (delegate != null) ? delegate.countObservers() : 0; 
  }
  
  public boolean isObserver(Observer o){ 
    return (delegate != null) ? delegate.isObserver(o) : false; 
  }
  public boolean isObserver(IObserver o){
   return (delegate != null) ? delegate.isObserver(o) : false; 
  }
  
  public void deleteObserver(Observer o) { 
     if (delegate != null) {
      delegate.deleteObserver(o); 
     }
  }
  public void deleteObserver(IObserver o) { 
     if (delegate != null) {
      delegate.deleteObserver(o); 
     }
  }
  
  public void deleteObservers() { 
    if (delegate != null) {
      delegate.deleteObservers(); 
    }
  }
  
  public boolean hasChanged() { 
    return (delegate != null) ? delegate.hasChanged() : false; 
  }
  
  
  /**
   * Widens Observable's protected setChanged to public, so outside callers can mark the delegate
   * changed before notifyObservers.
   */
  public void setChanged() { 
    if (delegate != null) {
      delegate.setChanged(); 
    }
  }
  
  public void notifyObservers() { 
    if (delegate != null) {
      delegate.notifyObservers(); 
    }
  }
  
  public void notifyObservers(Object arg) { 
    if (delegate != null) { 
      delegate.notifyObservers(arg); 
    }
  }
}
