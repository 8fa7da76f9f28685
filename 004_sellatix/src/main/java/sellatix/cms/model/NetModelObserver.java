package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.Observable;

/**
 * An Observer to facilitate automatic observations of host
 * NetModels, this is a convenient base for instantiating
 * anonymous host Observers.
 */
public class NetModelObserver extends Model
{
    public NetModelObserver(SDebug _db)
    {
        super(_db);
    }

    /** This default implementation of <code>update()</code> throws
     * a <code>CTCRuntimeException</code>; intended to be
     * overridden by an anonymous inheriting class.
     *
     * @param arg the Observable that sent the event.
     * @param obj the argument passed with the event.
     */
    public void update(Observable arg, Object obj)
    {
        /* BY DEFAULT, THIS METHOD WILL THROW A CTCRuntimeException.
         * IT IS ONLY TO BE USED AS A STARTER FOR ANONYMOUS INNER CLASSES. */

        throw new CTCRuntimeException(
                "An unexpected event from "+arg+"occurred. " +
                "Please implement the java.util.Observer " +
                "update method.");
    }
}
