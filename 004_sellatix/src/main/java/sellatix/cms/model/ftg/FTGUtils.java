/*
 * Static helpers for FTG model wrapping. guestPaneFtgAdaptIfNeeded wraps a node or entity model in
 * old-model adapters when its node model lacks the FTG feature. validateWrapping walks a model,
 * array, collection, iterator or map recursively and checks each model's wrapping against whether
 * its node model's delegate provides FTG, throwing IllegalArgumentException through genException
 * on a mismatch. The array and iterator walkers catch that exception and rethrow it with the
 * failing position prepended, so nested containers build up a chain of counts in the message.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IFTGDelegator;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IStsRollModel;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class FTGUtils {

    private FTGUtils() {
    } //Prevent instantiation

    public static IModel guestPaneFtgAdaptIfNeeded( IModel aModel) {
        IModel newModel = aModel;
        // The input comes back unchanged when it is null, already a DelegatingModel, of an
        // unhandled type, or its node model provides FTG.
        if (aModel != null) {
            INodeModel ftg = aModel.getNodeModel();
            if (!Feature.provides(ftg, Feature.FTG) &&
            !(aModel instanceof DelegatingModel)) {
                if (aModel instanceof INodeModel) {
                    newModel = new OldNodeModelDelegateAdapter(
                        (INodeModel) aModel);
                }
                else if (aModel instanceof IEntityModel) {
                    // Each call builds a fresh node adapter around the entity's node model for the
                    // new entity adapter.
                    newModel =
                        EntityModelAdapterFactory.createAdapter(
                            (IEntityModel) aModel,
                            new OldNodeModelDelegateAdapter(ftg));
                }
                else if (db.on()) {
                    db.println("Unexpected model type: " + aModel.getClass().getName());
                }
            }
        }
        return newModel;
    }

    public static boolean validateWrapping( Object aModel) {
        // Null counts as valid. IModel is tested before ICircuitModel, so an object implementing
        // both is validated by the index-reporting IModel path.
        if (aModel == null) {
            return true;
        }
        else if (aModel instanceof IModel) {
            return _validateWrapping((IModel) aModel);
        }
        else if (aModel instanceof ICircuitModel) {
            return _validateWrapping((ICircuitModel) aModel);
        }
        else {
            // Objects that are neither models nor known containers are treated as valid.
            boolean isValid = true;
            Class modelClass = aModel.getClass();
            if (modelClass.isArray()) {
                isValid = _validateArrayWrapping(aModel);
            }
            else if (aModel instanceof Collection) {
                isValid =
                    _validateWrapping(((Collection) aModel).iterator(),
                                      modelClass.getName() + " collection");
            }
            else if (aModel instanceof Iterator) {
                isValid =
                    _validateWrapping((Iterator) aModel, "iterator");
                                      // can't print class name here
            }
            else if (aModel instanceof Map) {
                isValid =
                    _validateWrapping(((Map) aModel).keySet().iterator(),
                                      modelClass.getName() + " keys");
                // Values are checked only when every key has passed.
                if (isValid) {
                    isValid =
                        _validateWrapping(((Map) aModel).values().iterator(),
                                          modelClass.getName() + " values");
                }
            }
            return isValid;
        }
    }

    protected static boolean _validateWrapping( ICircuitModel aModel) {
        Class modelClass = aModel.getClass();
        ICircuitId id = aModel.getId();
        INodeModel ftg = aModel.getNodeModel();
        // A model with no node model cannot be checked and passes.
        if (ftg == null) {
            return true;
        }
        boolean isValid = true;
        String ipAddr = getIpAddr(ftg);
        boolean isDelegWrapped = Feature.delegateProvides(ftg, Feature.FTG);
        // Valid means exactly one of two holds: the node's delegate provides FTG, or the model is
        // an IFTGDelegator. E.g. a delegate without FTG and a plain model give false XOR false,
        // which throws if shouldOldModelBeWrapped accepts the model and otherwise just returns
        // false.
        isValid = (isDelegWrapped ^ aModel instanceof IFTGDelegator);
        if (!isValid) {
            if (!isDelegWrapped) {
                if (shouldOldModelBeWrapped(aModel)) {
                    genException("(" + ipAddr + ")model class: " +
                                 modelClass.getName() +
                                 " with id: " + id + " should be wrapped but isn't");
                }
            }
            else {
                genException("(" + ipAddr + ")model class: " +
                             modelClass.getName() +
                             " with id: " + id + " should NOT be wrapped but is");
            }
        }
        return isValid;
    }

    /**
     * Same check as the circuit version, but it identifies the model by getIndex rather than by an
     * id.
     */
    protected static boolean _validateWrapping( IModel aModel) {
        Class modelClass = aModel.getClass();
        int indx = aModel.getIndex();
        INodeModel ftg = aModel.getNodeModel();
        if (ftg == null) {
            return true;
        }
        boolean isValid = true;
        String ipAddr = getIpAddr(ftg);
        boolean isDelegWrapped = Feature.delegateProvides(ftg, Feature.FTG);
        isValid = (isDelegWrapped ^ aModel instanceof IFTGDelegator);
        if (!isValid) {
            if (!isDelegWrapped) {
                if (shouldOldModelBeWrapped(aModel)) {
                    genException("(" + ipAddr + ")model class: " +
                                 modelClass.getName() +
                                 " with index: " + indx + " should be wrapped but isn't");
                }
            }
            else {
                genException("(" + ipAddr + ")model class: " +
                             modelClass.getName() +
                             " with index: " + indx + " should NOT be wrapped but is");
            }
        }
        return isValid;
    }

    /**
     * Always ends by throwing; the message and a stack trace are logged first only when debugging
     * is on.
     */
    protected static void genException( String aMsg) {
        IllegalArgumentException exc =
            new IllegalArgumentException(aMsg);
        if (db.on()) {
            db.println(aMsg);
            SDebug.printStackTrace(exc);
        }
        throw exc;
    }

    /**
     * Formats the node's configured IP address as a dotted string for the error messages.
     */
    protected static String getIpAddr( INodeModel ftg) {
        return InetUtil.makeDottedString(ftg.getIpConfig().getIpAddress());
    }

    /**
     * Lists the model kinds whose missing wrapping is an error; any other unwrapped model only
     * makes validation return false.
     */
    protected static boolean shouldOldModelBeWrapped( Object aModel) {
        return aModel != null && (aModel instanceof ICircuitModel ||
                                  aModel instanceof INodeModel ||
                                  aModel instanceof IConnectionModel ||
                                  aModel instanceof IConnectionModels ||
                                  aModel instanceof ICircuitFactoryModel ||
                                  aModel instanceof IEntityModel ||
                                  aModel instanceof IInterfaceModel ||
                                  aModel instanceof IStsRollModel ||
                                  aModel instanceof IElementModel);
    }

    protected static boolean _validateArrayWrapping(Object anArray) {
        int max = Array.getLength(anArray);
        int cntr = 0;
        boolean isValid = true;
        try {
            // Stops at the first element that returns false, leaving the rest unchecked.
            while (isValid && cntr < max) {
                isValid = validateWrapping(Array.get(anArray, cntr));
                ++cntr;
            }
            return isValid;
        }
        catch (IllegalArgumentException exc) {
            // just add array count to error message
            String msg = "array count: " + cntr + "; " + exc.getMessage();
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Works like the array walker but consumes the iterator, and it also puts the caller's label
     * ahead of the position in the message.
     */
    protected static boolean _validateWrapping( Iterator anIt,
                                                  String aClassName) {
        boolean isValid = true;
        int cntr = 0;
        try {
            while (anIt.hasNext() && isValid) {
                isValid = validateWrapping(anIt.next());
                ++cntr;
            }
            return isValid;
        }
        catch (IllegalArgumentException exc) {
            // just add iterator count to error message
            String msg = aClassName + "; iterator count: " + cntr + "; " + exc.getMessage();
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Debug channel for the validation and adaptation messages above.
     */
    private static SDebug db = new SDebug("FTGUtils");
}
