package sellatix.cms.model;

import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;

/** 
 * CmsObservable overrides UObservable.handleException() so that
 * a CmsIOException raised while notifying observers is only
 * logged when debugging is on; other exceptions are handled
 * by UObservable.
 **/
abstract public class CmsObservable extends UObservable {
	/**
	 * When notification of observers raises a CmsIOException, only
	 * print it to the debug log.
	 **/
	protected void handleException(Exception e,
				       Observer anObserver, Object arg) {
		// Matches any AbstractCmsIOException, not just CmsIOException; these are swallowed even
		// with debugging off, so notification continues.
		if (e instanceof AbstractCmsIOException) {
			if (db.on()) {
				db.println("CmsIOException in CmsObservable.notifyObservers");
				SDebug.printStackTrace(e);
			} // db.on();
		} else
			super.handleException(e, anObserver, arg);
	} // End of handleException(Exception, Observer, Object);
	
	/**
	 * Debug aid: reports observers still registered when an object is destroyed; prints nothing
	 * unless debugging is on and the collection is non-empty.
	 */
	public static void listObservers(Object aServiceObject,
						   Collection observers) {
		if (db.on() && observers.size() > 0) {
			db.println(" *** On destroy, observers found for " +
				   getParsedName(aServiceObject.getClass()) +
				   ": " + observers.size());
			for (Iterator iter = observers.iterator();
			     iter.hasNext(); ) {
				Object observer = iter.next();
				db.println(observer + " (class=" + 
					   getParsedName(observer.getClass()) + ")");
			} // Iterate through observers still registered on
			  // the object that's being destroyed.
		} // db.on() && observers.size() > 0
	} // End of listObservers(Object, collection of observers).
	
	/**
	 * Only logs leftover observers; it does not detach them.
	 */
	public void destroy() {
		listObservers(this, getObservers());
	} // End of destroy().
	
	/**
	 * Strips the package, e.g. "sellatix.cms.model.CktInfo" gives "CktInfo"; returns null for a null
	 * class.
	 */
	private static String getParsedName(Class clas) {
		String result = null;
		if (clas != null) {
			String name = clas.getName();
			int lastDot = name.lastIndexOf('.');
			if (lastDot >= 0)
				result = name.substring(lastDot + 1);
			else
				result = name;
		} // Proceed if clas isn't null.
		return result;
	} // End of getParsedName(Class).
	
	private static final SDebug db = new SDebug("CmsObservable");
} // End of CmsObservable.
