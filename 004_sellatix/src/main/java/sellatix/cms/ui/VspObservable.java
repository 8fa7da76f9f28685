/*
 * An Observable whose notifyPane marks it changed and then notifies its observers with no
 * argument.
 */
package sellatix.cms.ui;

import java.util.Observable;

class VspObservable extends Observable {

  public VspObservable() {
    super();
  }
  
  public void notifyPane() {
    setChanged();
    notifyObservers();
  } 

}
