/*
 * Keeps one named collection per name and class loader, and drops an INodeModel key by itself once
 * that model reports deletion. add and remove attach and detach this collection as observer of
 * INodeModel keys, and update calls remove when a model sends ModelUpdateType.DELETED.
 * getMSCInstanceByName finds a name-to-collection map stored in GlobalCollection under a key built
 * from this class's loader, creating the map and the collection when absent.
 */
package sellatix.cms.model;

import sellatix.util.GlobalCollection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ModelSingletonCollection extends SingletonCollection implements Observer
{
	private ModelSingletonCollection(String name)
	{
		super(name);
	}

	public synchronized void add(Object key, Object element)
	{
		super.add(key, element);
        
        
        if(key instanceof INodeModel){
            INodeModel nodeModel = (INodeModel)key;
            nodeModel.addObserver(this);
        }
    }

    public synchronized void remove(Object key){
        if(key instanceof INodeModel){
            INodeModel nodeModel = (INodeModel)key;
            nodeModel.deleteObserver(this);
        }
        super.remove(key);
    }
    
    public void update(Observable observable, Object arg) {
        if(observable instanceof INodeModel){
            if(arg.equals(ModelUpdateType.DELETED)){
                remove(observable);
            }
        }
    }

	public static ModelSingletonCollection getMSCInstanceByName(String name)
	{
		ClassLoader loader = ModelSingletonCollection.class.getClassLoader();
		String loaderStr = loader.toString();
		// The key includes the loader's toString, so each class loader gets its own map.
		String key = "SingletonCollection/" + loaderStr;

		singletonMap = (Map)GlobalCollection.get(key);

		String foundStr = null;
		String creationStr = "CmsClassLoader@" + Integer.toHexString(loader.hashCode());

		if( singletonMap == null )
		{
			singletonMap = Collections.synchronizedMap(new HashMap());
			GlobalCollection.put(key, singletonMap);
			foundStr = "key = '" + key + "', loader = " + creationStr;
		}

		Object singleton = singletonMap.get(name);
		ModelSingletonCollection msc = null;

		if (singleton != null)
		{
			if( (db != null) && (foundStr != null) )
				db.println(foundStr);

			// An entry that is not a ModelSingletonCollection here is replaced by a new collection
			// under the same name.
			if ( singleton instanceof ModelSingletonCollection)
				msc = (ModelSingletonCollection)singleton;
			else
			{
				if( db != null )
					db.println("name= " + name + ", obj = " + singleton + "-- not a ModelSingletonCollection (at least in this namespace) " + creationStr);

				msc = null;
			}
		}

		if( msc == null )
		{
			msc = new ModelSingletonCollection(name);
			singletonMap.put(name, msc);
		}

		return msc;
	}

	/**
     *  Walks the active singletons in the given context.
	  */
     public static Object[] walkSingletonsByContext(INodeModel aContext){
        return SingletonCollection.walkSingletonsByContext( aContext);
    }
    
}
