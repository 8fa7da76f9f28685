/*
 * Wraps one IModel as a key for ModelTimeBasedAttributeCache and turns DELETED events from that
 * model, or from its node, into cache invalidation. Equality and hashing combine the node model
 * with the model, except that a node model stands for itself; ordering uses the owning node's id
 * alone. The cache is held only weakly through link, so once it is collected deletion events are
 * dropped, and observe and unobserve must be called in pairs to attach and detach this observer.
 */
package sellatix.cms.model;

import sellatix.cms.model.event.IObjectMessageInfo;
import sellatix.util.ComparisonUtil;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;

import java.lang.ref.WeakReference;

// A weak backpointer to a cache we're part of along with a strong reference to the model. Note there is a strong backreference from the cache 
// via the keys.
class NetworkwideModel implements IObserver, Comparable<NetworkwideModel> {

  private IModel model;
  private WeakReference<ModelTimeBasedAttributeCache> backpointer;

  NetworkwideModel(IModel model) {

    this.model = model;
  }

  ModelTimeBasedAttributeCache link(ModelTimeBasedAttributeCache cache) {

    // Returns the cache linked before, or null if there was none or it has been collected.
    ModelTimeBasedAttributeCache old = (backpointer == null ? null : backpointer.get());
    backpointer = (cache == null) ? null : new WeakReference<ModelTimeBasedAttributeCache>(cache);
    return old;
  }

  ModelTimeBasedAttributeCache unlink() {

    return link(null);
  }

  void observe() {

    // Models that are not nodes also watch their node, so deleting the node invalidates entries
    // for every model on it.
    model.addObserver(this);
    if (!(model instanceof INodeModel))
      model.getNodeModel().addObserver(this);
  }

  void unobserve() {

    if (!(model instanceof INodeModel))
      model.getNodeModel().deleteObserver(this);
    model.deleteObserver(this);
  }

  public IModel getValue() {

    return model;
  }

  public boolean equals(Object o) {

    boolean ret = (o == this);
    if (!ret && (o instanceof NetworkwideModel)) {
      IModel otherModel = ((NetworkwideModel) o).model;
      if (model instanceof INodeModel) {
        ret = ((INodeModel) model).equals(otherModel);
      }
      else {
        ret = model.getNodeModel().equals(otherModel.getNodeModel()) && model.equals(otherModel);
      }
    }
    return ret;
  }

  public int hashCode() {

    // Kept in step with equals: a node model hashes as itself, any other model adds 7 times its
    // node's hash to its own.
    return model instanceof INodeModel ? model.hashCode()
        : 7 * model.getNodeModel().hashCode() + model.hashCode();
  }

  public int compareTo(NetworkwideModel m) {

    return ComparisonUtil.compare(model.getNodeModel().getNodeId(), m.model.getNodeModel().getNodeId());
  }

  public String toString() {

    return model.toString();
  }

  public void update(IObservable o, Object arg) {

    int ev = -1;
    // The event type comes from message info or a bare Integer; any other argument leaves -1.
    if (arg instanceof IObjectMessageInfo)
      ev = ((IObjectMessageInfo) arg).getUpdateType();
    else
    if (arg instanceof Integer)
      ev = ((Integer) arg).intValue();
    if (ev == ModelUpdateType.DELETED.intValue()) {
      ModelTimeBasedAttributeCache cache = (backpointer == null ? null : backpointer.get());
      if (cache != null) {
        KDebug dbg = cache.getDebug();
        if (dbg != null && dbg.on())
          dbg.println("Got DELETED event from: " + o);
        // A deleted node is invalidated by node; any other model is wrapped in a new key, which
        // finds the stored key through equals and hashCode.
        if (o instanceof INodeModel)
          cache.invalidate((INodeModel) o);
        else if (o instanceof IModel)
          cache.invalidate(new NetworkwideModel((IModel) o));
      }
    }
  }
}
