package sellatix.cms.loader;

import sellatix.cms.model.INodeModel;

import com.cisco.ctc.AbstractSingletonBootstrapper;
import com.cisco.ctc.RemoteEleConstants;

/**
 * Find the element factory to use, and return it.
 * The implementation is bootstrapped from the addon or non_addon
 * package, depending on the remote element mode.
 */
public class ElementFactoryFinder extends AbstractSingletonBootstrapper {
	
	/**
	 * Built during class initialisation; the concrete class is chosen by getBootstrapClassname.
	 */
	private static final IElementFactoryFinder instance
	= (IElementFactoryFinder)new ElementFactoryFinder().init( 
    					ElementFactoryFinder.class.getClassLoader(), 
		                IElementFactoryFinder.class);

	/** Setting naming another finder class, e.g. the in-process stand-in element's. */
	public static final String FINDER_PROPERTY = "ctc.element.finder";

	protected String getBootstrapClassname() {
		String finder = System.getProperty(FINDER_PROPERTY);
		if (finder != null && finder.length() > 0)
			return finder;
		// The add-on mode selects the addon package, otherwise non_addon, for example
		// sellatix.cms.loader.addon.ElementFactoryFinder.
		String pkg = RemoteEleConstants.MODE.requiresAddon ? "addon" : "non_addon";
		return "sellatix.cms.loader." + pkg + ".ElementFactoryFinder";
	}

	
	public static IElementFactoryFinder getInstance() {
		return instance;
	 }

	
	/**
	 * Static shortcut that forwards to the bootstrapped finder.
	 */
	public static IElementFactory getElementFactory( INodeModel nodeModel ) {
		return instance.getElementFactory( nodeModel );
	}

}
