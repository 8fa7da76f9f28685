/*
 * Routes observer registration and removal either to a delegate loaded by reflection when the
 * class initializes or, when none could be loaded, straight to the observable itself. The one
 * shared instance is built at the end of the static block, so every caller gets the same choice of
 * delegate.
 */
package sellatix.cms.model;

import sellatix.util.IIndirectObservable;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.lang.reflect.InvocationTargetException;
import java.util.Observer;

public class ModelIndirectObservable implements IIndirectObservable {
  /**
   * Private, so the static instance is the only one.
   */
  private ModelIndirectObservable() {

  }

  public static ModelIndirectObservable instance() {return Me;}

  public void addObserver(IObservable observable, Observer observer) {
    if (ftgIndirectObservable == null) {
      observable.addObserver(observer);
    } else
      ftgIndirectObservable.addObserver(observable, observer);
  }
  public void addObserver(IObservable observable, IObserver observer) {
    if (ftgIndirectObservable == null) {
      observable.addObserver(observer);
    } else
      ftgIndirectObservable.addObserver(observable, observer);
  }
  public void deleteObserver(IObservable observable, Observer observer) {
    if (ftgIndirectObservable == null) {
      observable.deleteObserver(observer);
    } else
      ftgIndirectObservable.deleteObserver(observable, observer);
  }
  public void deleteObserver(IObservable observable, IObserver observer) {
    if (ftgIndirectObservable == null) {
      observable.deleteObserver(observer);
    } else
      ftgIndirectObservable.deleteObserver(observable, observer);
  }
  /**
   * Declared before the static block, so its null initializer runs first and cannot overwrite the
   * delegate set there.
   */
  private static IIndirectObservable ftgIndirectObservable = null;
  private static ModelIndirectObservable Me = null;

  static {
    try {
      // Calls the named class's static instance() method; if any of the four caught failures
      // occurs, the delegate stays null and calls go to the observable directly.
      ftgIndirectObservable = (IIndirectObservable) Class.forName("sellatix.cms.model.ftg.ModelIndirectObservable").getDeclaredMethod("instance").invoke(null);
    } catch (ClassNotFoundException cnfe) {
      SDebug.printStackTrace(cnfe);
    } catch (IllegalAccessException iae) {
      SDebug.printStackTrace(iae);
    } catch (InvocationTargetException ite) {
      SDebug.printStackTrace(ite);
    } catch (NoSuchMethodException nsme) {
      SDebug.printStackTrace(nsme);
    }
    Me = new ModelIndirectObservable();
  }
}
