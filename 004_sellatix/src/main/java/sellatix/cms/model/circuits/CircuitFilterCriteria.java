/*
 * Holds one shared set of circuit filter criteria, seeded from stored preferences when first
 * created, and reports changes to its observers through java.util.Observable. Each setter stores a
 * value and marks the object changed, and all but setSrcDropType do so only when the new value
 * differs from the current one. Nobody is told until filterCriteriaChanged runs, so a caller can
 * set several fields and notify once. The criteria also observe the chosen ring, link and network
 * elements. A DELETED notice from one of them removes it from the criteria and then triggers
 * filterCriteriaChanged.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.ComparisonUtil;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class CircuitFilterCriteria extends Observable implements Observer {
  
  /**
   * EMPTY_DEFAULT and ANY_DEFAULT are the starting values of the string and int criteria and the
   * fallbacks used when no preference is stored; a failed read in NetCircuitAccessor also yields
   * -1.
   */
  public static final String EMPTY_DEFAULT = "";
  public static final int ANY_DEFAULT = -1;
  public static final int ONE_SRC_ONE_DROP = 1;
  public static final int MULTI_SRC_MULTI_DROP = 2;

  private static CircuitFilterCriteria criteria;

  private CircuitFilterCriteriaPreferences prefs;
  private String name = EMPTY_DEFAULT;
  private int direction = ANY_DEFAULT;
  private int optDir = ANY_DEFAULT;
  private int optChannel = ANY_DEFAULT;
  private int status = ANY_DEFAULT;
  private int serviceState = ANY_DEFAULT;
  private int protectionType = ANY_DEFAULT;
  private int slot = ANY_DEFAULT;
  private int shelf = ANY_DEFAULT;
  /**
   * Array criteria start as null; their setters keep the caller's array itself, not a copy.
   */
  private int[] port = null;
  private int type = ANY_DEFAULT;
  private int[] size = null;
  /**
   * The ring, netElems, link and srcDropType fields are not loaded or saved by
   * CircuitFilterCriteriaPreferences, so every new instance starts them at null or ANY_DEFAULT.
   */
  private BlsrRingModel ring = null;
  private INetElement[] netElems = null;
  private INetLink link = null;
  private int srcDropType = ANY_DEFAULT;
  
  private CircuitFilterCriteria() {
    super();
    // Loading runs the public setters, so any stored value that differs from a field's initial
    // default marks the object changed, e.g. a stored direction of 3 against the initial -1; no
    // observer exists yet to be notified.
    prefs = CircuitFilterCriteriaPreferences.instance();
    prefs.loadInto(this);
  }

  public static CircuitFilterCriteria instance() {
    if (criteria == null) {
      criteria = new CircuitFilterCriteria();
    }
    return criteria;
  }

  public void saveCriteriaPreferences() {
    prefs.saveFrom(this);
  }

  public void setName(String n) {
    if (!equals(name, n)) {
      name = n;
      setChanged();
    }
  }

  public String getName() {
    return name;
  }

  public void setDirection(int dir) {
    if (direction != dir) {
      direction = dir;
      setChanged();
    }
  }

  public int getDirection() {
    return direction;
  }

  public void setOptDir(int optD) {
    if (optDir != optD) {
      optDir = optD;
      setChanged();
    }
  }

  public int getOptDir() {
    return optDir;
  }

  public void setOptChannel(int optCh) {
    if (optChannel != optCh) {
      optChannel = optCh;
      setChanged();
    }
  }

  public int getOptChannel() {
    return optChannel;
  }

  public void setStatus(int stat) {
    if (status != stat) {
      status = stat;
      setChanged();
    }
  }

  public int getStatus() {
    return status;
  }

  public void setServiceState(int serviceS) {
    if (serviceState != serviceS) {
      serviceState = serviceS;
      setChanged();
    }
  }

  public int getServiceState() {
    return serviceState;
  }

  public void setProtectionType(int protType) {
    if (protectionType != protType) {
      protectionType = protType;
      setChanged();
    }
  }

  public int getProtectionType() {
    return protectionType;
  }

  public void setShelf(int shel) {
    if (shelf != shel) {
      shelf = shel;
      setChanged();
    }
  }

  public int getShelf() {
    return shelf;
  }

  public void setSlot(int slo) {
    if (slot != slo) {
      slot = slo;
      setChanged();
    }
  }

  public int getSlot() {
    return slot;
  }

  /**
   * Array equality is left to ComparisonUtil.compare; a non-zero result counts as a change.
   */
  public void setPort(int[] por) {
    if (ComparisonUtil.compare(port, por) != 0) {
      port = por;
      setChanged();
    }
  }

  public int[] getPort() {
    return port;
  }

  public void setType(int typ) {
    if (type != typ) {
      type = typ;
      setChanged();
    }
  }

  public int getType() {
    return type;
  }

  public void setSize(int[] siz) {
    if (ComparisonUtil.compare(size, siz) != 0) {
      size = siz;
      setChanged();
    }
  }

  public int[] getSize() {
    return size;
  }

  public void setRing(BlsrRingModel r) {
    if (!equals(ring, r)) {
      // The old ring stops being observed before the field is replaced, so later notices from it
      // no longer reach update; the new ring is observed only after it is stored.
      stopObserving(ring);
      ring = r;
      setChanged();
      startObserving(ring);
    }
  }

  public BlsrRingModel getRing() {
    return ring;
  }

  public void setNetElements(INetElement[] nes) {
    // Arrays.equals compares element by element, so a new array with the same elements in the same
    // order is not a change and keeps the current observer registrations.
    if (!Arrays.equals(netElems, nes)) {
      stopObserving((IObservable[]) (Object) netElems);
      netElems = nes;
      setChanged();
      startObserving((IObservable[]) (Object) netElems);
    }
  }

  public INetElement[] getNetElements() {
    return netElems;
  }

  public void setLink(INetLink l) {
    if (!equals(link, l)) {
      stopObserving(link);
      link = l;
      setChanged();
      startObserving(link);
    }
  }

  public INetLink getLink() {
    return link;
  }

  public void setSrcDropType(int type) {
    srcDropType = type;
    setChanged();
  }

  public int getSrcDropType() {
    return srcDropType;
  }

  /**
   * Detaches from every observed ring, element and link before clearing the references; the int
   * criteria keep their values and observers of this object stay registered.
   */
  public void destroy() {
    name = null;
    port = null;
    size = null;
    stopObserving(ring);
    stopObserving((IObservable[]) (Object) netElems);
    stopObserving(link);
    ring = null;
    netElems = null;
    link = null;
  }

  private void stopObserving(IObservable o) {
    if (o != null) {
      o.deleteObserver(this);
    }
  }

  private void stopObserving(IObservable[] o) {
    if (o != null) {
      for (int i = 0; i < o.length; i++) {
        stopObserving(o[i]);
      }
    }
  }

  private void startObserving(IObservable o) {
    if (o != null) {
      o.addObserver(this);
    }
  }

  private void startObserving(IObservable[] o) {
    if (o != null) {
      for (int i = 0; i < o.length; i++) {
        startObserving(o[i]);
      }
    }
  }

  public void update(Observable observable, Object obj) {
    // Only DELETED notices alter the criteria: the deleted model is removed from whichever
    // criterion holds it, through the setters so observation and the changed flag stay consistent.
    if (obj == ModelUpdateType.DELETED) {
      if (observable instanceof BlsrRingModel) {
        setRing(null);
      } else if (observable instanceof INetLink) {
        setLink(null);
      } else if (observable instanceof INetElement) {
        // Rebuilds the element array without the deleted one, e.g. [A, B, C] with B deleted
        // becomes [A, C]; removing the last element leaves an empty array, not null.
        ArrayList newElems = new ArrayList(Arrays.asList(netElems));
        newElems.remove(observable);
        setNetElements((INetElement[]) newElems.toArray(new INetElement[newElems.size()]));
      }
    }
    // Called for every notice, but Observable.notifyObservers only reaches observers when a setter
    // has marked a change since the last notification, so notices that leave the criteria
    // unchanged are not passed on.
    filterCriteriaChanged();
  }

  private boolean equals(Object obj1, Object obj2) {
    // Null-safe equality used by the setters for the name, ring and link.
    return obj1 == null ? obj2 == null : obj1.equals(obj2);
  }

  public void filterCriteriaChanged() {
    if (db.on()) {
      db.println("notify changed to " + countObservers() + " observers");
    }
    notifyObservers(ModelUpdateType.CHANGED);
  }
  
  private static final SDebug db = new SDebug("CircuitFilterCriteria");

}
