/*
 * A CmsObservable that carries a name given once at construction.
 */
package sellatix.cms.model.event;

import sellatix.cms.model.CmsObservable;

public class StoreObservable extends CmsObservable
{

    public StoreObservable(String name)
    {
        this.name = name;
    }

    private String name;
}
