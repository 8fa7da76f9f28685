/*
 * Keeps one observer per node model, which listens to that node's models and passes their updates
 * on to its own observers as ModelUpdate objects. getInstance creates and caches the instances by
 * node model, and modelGettingInited attaches one to a model. update forwards integer updates and
 * chassis add events, and it detaches from a model once that model reports DELETED.
 */
package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

public class ModelObserver extends CmsObservable implements Observer {
  private static ModelSingletonCollection modelObservers;

  /**
   * Synchronized so that two callers for the same node model cannot both miss the cache and create
   * two observers; the shared collection is fetched on the first call.
   */
  public synchronized static ModelObserver getInstance(INodeModel nmd) throws CTCUserException{

    if(modelObservers == null) {
      modelObservers = ModelSingletonCollection.getMSCInstanceByName("ModelObserver");
    }

    // see if we've seen this one before
    ModelObserver result = (ModelObserver)modelObservers.get(nmd);

    // if not, create one
    if (result == null) {
      result = new ModelObserver(nmd);
      modelObservers.add(nmd, result);
    }

    return result;
  }

  /**
   * Receive update notifications from observed models.
   *
   * @param  o   Model that sent the update.
   * @param  arg Object identifying the update.
   */
  public void update(Observable o, Object arg) {
    if (!(o instanceof Model)) {
      db.severe("ERROR: Expected a Model as Observable");
      return;
    }

    if (arg instanceof Integer) {
      int modelIndex = -1;
      if (o instanceof Model) {
        modelIndex = ((Model)o).getIndex();
      }
      
      // Detaches before forwarding, so a deleted model sends nothing more here, yet its DELETED
      // update still reaches this observer's listeners.
      if (arg == ModelUpdateType.DELETED) {
          unregister((Model)o);
      }
      
      if (db.on()) db.fine("Received an update From=" + o.getClass().getName() + ", Type=" + ((Integer)arg).intValue() + ", Index=" + modelIndex);

      setChanged();

      notifyObservers(new ModelUpdate((Model)o, (Integer) arg));

      clearChanged();
    } else if(arg instanceof Collection) {
      // @todo  What to do with Collections
      if (db.on()) db.info("Received a collection update From=" + o + ", Type= " + arg.getClass().getName());
      if (db.on()) db.printStackTrace(new Exception("Collection update in ModelObserver!"));
    } else if(arg instanceof IChassisModelUpdate) {

      // Only chassis updates of type 2 are passed on, and they go out as ADDED; any other type is
      // logged as unknown.
      if(((IChassisModelUpdate)arg).getUpdateType() == 2) {
        int modelIndex = ((Model)o).getIndex();
        if (db.on()) db.fine("Received an update From=" + o.getClass().getName() + ", Type=" + 2 + ", Index=" + modelIndex);

        setChanged();

        notifyObservers(new ModelUpdate((Model)o, ModelUpdateType.ADDED));

        clearChanged();
      } else {
        db.info("ERROR: Received an update From=" + o + ", Type= UNKNOWN " + arg);
      }
    } else {
      db.info("ERROR: Received an update From=" + o + ", Type= UNKNOWN " + arg);
    }

  }

  public void modelGettingInited(Model model) {
      register(model);
  }
  private void register(Model model) {model.addObserver(this);}
  private void unregister(Model model) {model.deleteObserver(this);}
  
  private INodeModel nmd;
private SDebug db;

  /**
   * Constructor unique to an INodeModel.
   *
   * @param  inmd The node model whose models are observed.
   */
  private ModelObserver(INodeModel inmd) throws CTCUserException {
    if(inmd == null) {
      throw new CTCUserException("The INodeModel is null.");
    } else {
      nmd = inmd;
    }

    // The node model must also be a Model, because its debug channel is reached through this cast.
    db = ((Model)nmd).getDebug().getChildDebug("ModelObserver");
  }
}
