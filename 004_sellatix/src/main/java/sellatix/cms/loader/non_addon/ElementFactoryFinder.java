/*
 * Singleton that hands out the shared ElementFactory instance, either through the per-node
 * interface method or through a static shortcut that logs when debugging is on. The node argument
 * is ignored, so every node gets the same factory.
 */
package sellatix.cms.loader.non_addon;

import sellatix.cms.loader.ElementFactory;
import sellatix.cms.loader.IElementFactory;
import sellatix.cms.loader.IElementFactoryFinder;
import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;

public class ElementFactoryFinder implements IElementFactoryFinder{
    private static SDebug db = new SDebug("ElementFactoryFinder");
    /**
     * Declared after db, so db is already set when the constructor runs and calls db.set(true);
     * swapping these two declarations would make the constructor hit a null db.
     */
    static private ElementFactoryFinder instance= new ElementFactoryFinder();

    private ElementFactoryFinder(){
        db.set(true);
    }
    public IElementFactory getElementFactory(INodeModel node)
    {
        return ElementFactory.getInstance();
    }

    public static IElementFactoryFinder getInstance(){
        return instance;
    }

    public static IElementFactory getElementFactory(){
        if(db.on()){db.println("getElementFactory: getting ELE Factory instance");}
        return ElementFactory.getInstance();
    }
}
