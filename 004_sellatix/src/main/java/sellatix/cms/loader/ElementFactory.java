/*
 * Resolves, per network element, the class loader holding that element's code and the node factory
 * loaded from it, then forwards model, renderer, icon and constant requests to that factory. A
 * loader comes either from the API version fetched for a key or, in createNodeModel, from the peer
 * node's delegate. Loaders are cached per family in versionTypeClMap and factories per loader in
 * myFactories. setParent must run before any factory lookup, because it is what creates
 * myFactories. Delegates and renderers lacking the FTG feature are wrapped in adapter classes
 * built by reflection.
 */
package sellatix.cms.loader;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IProgressManager;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.IViewController;
import sellatix.launcher.Bootstrap;
import sellatix.launcher.CmsClassLoader;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.ConcurrentReaderMap;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.NETypeEnum;

import java.awt.Image;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

public class ElementFactory 
implements IElementFactory {

    private static final IClassLoaderManager clm = com.cisco.ctc.core.ClassLoaderManager.instance();
    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();
    private static final String[] StringArrayTemplate = new String[0];

    private static CmsClassLoader myParent = null;
    protected static FactoryMap myFactories = null;
    
    protected static final String FTG_PKG_PREFIX = "sellatix.cms.model.ftg.";
    private static final String FTG_UI_PKG_PREFIX = "sellatix.cms.ui.ftg.";

    private static SDebug db = new SDebug("ElementFactory");
    /**
     * Must stay below db: the constructor calls getDb(), and static fields initialise in textual
     * order, so swapping these lines would hand the constructor a null db.
     */
    private static ElementFactory instance = new ElementFactory();
    /**
     * Maps a family key built by getClassLoader to the class loader found for it, so each family
     * is resolved once.
     */
    private static ConcurrentReaderMap versionTypeClMap = new ConcurrentReaderMap();
    
    private static final IIPAddressTranslator trans = IPAddressTranslator.instance();

    public static IElementFactory getInstance() {
    	return instance;
    }

    public static final ElementFactory getElementFactoryInstance() {
        return instance;
    }
    

    protected SDebug getDb() {
		return db;
	}


	/**
	 * The first call that finds a field null fills it and later calls leave it as is, so one
	 * FactoryMap is shared by every lookup; any factory access before this call fails on the null
	 * map.
	 */
	public static synchronized void setParent(CmsClassLoader clc) {
        if (null == ElementFactory.myParent)
            ElementFactory.myParent = clc;
        if (null == ElementFactory.myFactories)
            ElementFactory.myFactories = new FactoryMap();
    }


    protected ElementFactory() {
    	SDebug db = getDb();
        if (db.on()) {
            db.println("ctor: instance created");
        }
    }

    /**
     * Turns the key's API version into a version ordinal, decides from it whether the core is
     * unified, and asks the class loader manager for the loader matching type and version.
     */
    protected ClassLoader findClassLoader(String key, String neType) throws Exception {
        ClassLoader newClassLoader = null;
        SDebug db = getDb();

        try {
            Comparable version = null;
            boolean unified = false;
            if ( null != key ) {
                String xmlVersion = CtcHttpRetriever.getApiVersion(key);
                version = cvu.createNeVersionOrdinal(xmlVersion);
                unified = cvu.isUnifiedCore(version);
            }
            // With a null key the version stays null and unified stays false, so the type is
            // resolved as non-unified.
            NETypeEnum type = NETypeEnum.getType(neType, unified);
            newClassLoader = clm.getEleClassLoader(key, type, version);
        } catch (Exception e) {
            // The key is rewritten only for the log message below; a malformed or null key keeps
            // its original text.
            try {
                URL url = new URL(key);
                URL urlActual = new URL(url.getProtocol(), CoreConstants.GetActualAddress(url.getHost()), url.getPort(), url.getFile());
                key = urlActual.toString();
            }
            catch (MalformedURLException malex) {}
            db.println("!Failed to load any JAR for " + trans.getActualAddressDisplay(key));

            SDebug.printStackTrace(e);
            // The failure is rethrown after logging, so callers never receive a null loader from
            // this path.
            throw e;
        }
        if (db.on())
            db.println("findClassLoader=" + newClassLoader);
        
        return newClassLoader;
    }
    
    

    public IViewController createSVC(IViewController parent, INodeModel nodeModel, IUiToolkit uiToolkit) {
        SDebug db = getDb();
        if (db.on()) {
            db.println("createSVC " + nodeModel);
        }
        // Relies on getNodeFactory having already registered a factory for this node's loader;
        // otherwise factory is null here.
        INodeFactory factory = myFactories.get(nodeModel.loader());
        return factory.createSVC(parent, nodeModel, uiToolkit);
    }


    
    /**
     * Class.forName resolves the adapter through ElementFactory's own loader, and the adapter must
     * declare a constructor whose single parameter type is exactly interfaceClass; reflection
     * errors propagate to the caller.
     */
    protected Object InvokeFTGCtor(String ftgClassname, Object oldNodeFactory, Class interfaceClass) 
    throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
    	Class anchor = ElementFactory.class;
    	Class adapter = Class.forName(ftgClassname);
    	// the adapter constructor takes the wrapped object as its only argument
        Constructor ctor = adapter.getDeclaredConstructor( new Class[] { interfaceClass} );
        Object nodeModel = ctor.newInstance(new Object[]{oldNodeFactory});
		return nodeModel;
	}
    
    public INodeModel createNodeModel(String addr, int ordinal, String user, String pass, String command, String name, IUiToolkit uitk, IProgressManager progressManager) 
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, MalformedURLException, IOException, Exception {
    	getDb().println("createNodeModel: NOT IMPLEMENTED");
    	return null;
    }

    public INodeModel createNodeModel(INodeModel oldNode,
    								  KDebug db,
                                      String key, 
                                      String neType, int ordinal)
    throws ClassNotFoundException,
    InstantiationException, 
    IllegalAccessException, 
    MalformedURLException, 
    IOException, 
    Exception 
    {
		SDebug db2 = getDb();
    	if(db2.on()){
    		db2.println("createNodeModel: "+trans.getActualAddressDisplay(key));
    	}
        ClassLoader classLoader = null;
        Object oldDelegate = null;
        
        // A node with a peer reuses the loader of the peer's delegate, so both models share the
        // same element classes and no version lookup is made.
        INodeModel peerModel = oldNode.getPeerNode();
        if ( null != peerModel ) {
        	classLoader = ((Object) peerModel.getNodeModel().getDelegate()).getClass().getClassLoader();
        }
        else {
            classLoader = findClassLoader(key, neType);
        }
            
        // Fetches the cached factory for this loader or creates and caches one.
        INodeFactory nodeFactory = getNodeFactory(classLoader);
        INodeModel newDelegate = nodeFactory.createNodeModel(oldNode, db, key, ordinal);
        boolean mustNytdWrapper = false;
        // A delegate built against an older interface may not implement provides, which shows up
        // as AbstractMethodError; it is treated the same as lacking FTG.
        try {
            if ( ! newDelegate.provides(Feature.FTG) )
                mustNytdWrapper = true;
        }
        catch (AbstractMethodError stale) {
            mustNytdWrapper = true;
        }
        if (mustNytdWrapper) {
			// The adapter wraps the old delegate so callers always receive a model that presents
			// the FTG interface.
			String adapterClassName = FTG_PKG_PREFIX + "OldNodeModelDelegateAdapter";
			Object newOne = InvokeFTGCtor(adapterClassName, newDelegate, INodeModel.class);
			newDelegate = (INodeModel) newOne;
        }

		return newDelegate;
    }
    
    
    public IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel, String entityKey) {
        INodeFactory factory = myFactories.get(nodeModel.loader());
        return factory.createEntityCellRenderer(entityKey);
    }


    public IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel) {
        return createEntityCellRenderer(peerModel.getNodeModel());
    }
    
    /**
     * Renderers from delegates without FTG are wrapped in the UI adapter; if wrapping fails, null
     * is returned rather than the unwrapped renderer.
     */
    public IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel) {
    	SDebug db = getDb();
        INodeFactory factory = myFactories.get(nodeModel.loader());
		IEntityCellRenderer rend = factory.createEntityCellRenderer();
		
		boolean mustNytd = !Feature.delegateProvides(nodeModel, Feature.FTG);
		if (mustNytd) {
	        Object newOne = null;
	        try {
	        	String adapterClassName = FTG_UI_PKG_PREFIX + "OldEntityCellRendererAdapter";
	        	newOne = InvokeFTGCtor(adapterClassName,
					rend, IEntityCellRenderer.class);
				rend = (IEntityCellRenderer)newOne;
	        } 
	        catch (Exception e) {
                SDebug.printStackTrace(e);
                db.severe("Can't create the EntityCellRendererAdapter!");
                return null;
	        }
		}
		return rend;
    }
    
    /**
     * The flag is passed straight to the factory, and no FTG wrapping is applied here.
     */
    public IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel, boolean showEmbeddedAcions) {
        INodeFactory factory = myFactories.get(peerModel.getNodeModel().loader());
        return factory.createEntityCellRenderer(showEmbeddedAcions);
    }

    public boolean isCardViewAvailable(IModuleModel peerModel) {
        INodeFactory factory = myFactories.get(peerModel.getNodeModel().loader());
        return factory.isCardViewAvailable(peerModel);
    }
    
    /**
     * A node with no loader reports "Unavailable" instead of querying build info.
     */
    public String getBuildInfo(INodeModel nodeModel) {
        ClassLoader classLoader = nodeModel.loader();
        String retVal  = (null == classLoader ) ?
            "Unavailable" 
            : cvu.getBuildInfo(classLoader);
        return retVal;
    }
    
    public Image[] getIconSet(INodeModel nodeModel) {
		INodeFactory factory = myFactories.get(nodeModel.loader());
    	Image[] icons = null;
    	// When no factory is registered for the loader, null is returned; otherwise nodes
    	// providing OCHNC_PROVISIONING get the node-aware icon set and all others the plain one.
    	if (null != factory)
    		icons = Feature.provides( nodeModel, Feature.OCHNC_PROVISIONING ) ?
            factory.getIconSet( nodeModel ) :
            factory.getIconSet()				 
        ;
		return icons;
    }
    
    public String getConstString(INodeModel provider, Class elementClass, int id) {
        INodeFactory factory = myFactories.get(provider.loader());
        // FTG-capable providers receive the provider-aware lookup; others use the older
        // two-argument form.
        return Feature.provides(provider, Feature.FTG) ?
            factory.getConstString(provider, elementClass, id) 
            : factory.getConstString(elementClass, id)
        ;
    }

    /**
     * Drops the cached factory first, then has the manager discard the loader itself.
     */
    public void removeClassLoader(ClassLoader classLoader) throws Exception {
        myFactories.remove(classLoader);
        clm.removeClassLoader(classLoader);
    }

    /**
     * The key is the family name, a semicolon and the literal text neType, so family F gives
     * F;neType regardless of the second argument.
     */
    private static String getKey(final String familyName,
    		final String unusedNeType) {
    	StringBuffer buf = new StringBuffer(familyName);
		buf.append(";");
		final String neType = "neType";
		buf.append(neType);
		String key = buf.toString();
		return key;
    }

    protected ClassLoader getClassLoader(String peUrl,
                                         final String familyName,
                                         final String neType) throws Exception {
    	String ver;
    	// Unified families are cached under the bare family name, and others under the key from
    	// getKey.
    	if ( Bootstrap.isUnifiedEle( familyName ) )	
    		ver = familyName;
    	else
    		ver = getKey(familyName, neType);
		ClassLoader loader = (ClassLoader)versionTypeClMap.get(ver);
		// On a cache miss the loader is found through peUrl and stored; a failed lookup throws
		// before the put, so nothing is cached.
		if ( null == loader ) {
			loader = findClassLoader( peUrl, neType );
			versionTypeClMap.put(ver, loader);
		}
		return loader;
	}
	
    private INodeFactory getNodeFactoryByKeys(String peUrl, String familyName, String ne) 
    throws Exception {
    	ClassLoader clToSave = getClassLoader(peUrl, familyName, ne);
    	INodeFactory nodeFactory = getNodeFactory( clToSave );
    	return nodeFactory;
    }

    /**
     * Each loader gets its own factory instance, created from the class name in
     * getINodeFactoryClassName as defined by that loader. The class needs an accessible
     * no-argument constructor. On any failure the error is printed and rethrown, and no entry is
     * cached.
     */
    protected INodeFactory getNodeFactory(ClassLoader loader)
    throws ClassNotFoundException, IllegalAccessException,
    InstantiationException {
        INodeFactory factory = myFactories.get(loader);
        if ( null == factory ) {
        	String className = getINodeFactoryClassName();
            // Load the class via the classloader
            Class nfClz = loader.loadClass( className );
            try {
                factory = (INodeFactory)nfClz.newInstance();
                
             } catch (IllegalAccessException e) {
                SDebug.printStackTrace(e);
                throw e;
            } catch (InstantiationException e2) {
                SDebug.printStackTrace(e2);
                throw e2;
            }
            catch (RuntimeException e4) {
                SDebug.printStackTrace(e4);
                throw e4;
            }
            myFactories.put( loader, factory );
            if ( db.on() )
                db.println("createNodeFactory: cl=> " + loader + ", nf=> " + factory);
        }
        return factory;
    }

	/**
	 * Subclasses can override this to have getNodeFactory load a different factory class.
	 */
	protected String getINodeFactoryClassName(){
		if(db.on()){
			db.println("using sellatix.cms.loader.NodeFactory");
		}
		return "sellatix.cms.loader.NodeFactory";
	}
    
    
	/**
	 * This and the two methods below resolve the factory from key, family and type, which triggers
	 * findClassLoader the first time a family is seen.
	 */
	public boolean provides(Feature feature, 
			                String key, String familyName, String neType) throws Exception {
        return getNodeFactoryByKeys(key, familyName, neType).provides(feature); 
    }
	public Boolean isKnownDynamic(Feature feature, 
                                  String key, String familyName, String neType) throws Exception {
		return getNodeFactoryByKeys(key, familyName, neType).isKnownDynamic(feature);
	}

    public void setDynamic(Feature feature, boolean onOff, 
	                       String key, String familyName, String neType) throws Exception {
		getNodeFactoryByKeys(key, familyName, neType).setDynamic(feature, onOff);
	}


}
