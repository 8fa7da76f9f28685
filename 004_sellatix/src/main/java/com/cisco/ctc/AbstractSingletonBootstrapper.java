package com.cisco.ctc;

import java.lang.reflect.Method;

/**
 * Finds a singleton by class name: the subclass names the implementing class, which is loaded
 * through the given class loader and asked for its instance by its static getInstance().
 */
public abstract class AbstractSingletonBootstrapper {

	protected abstract String getBootstrapClassname();

	/**
	 * Any failure to load the class or get its instance is rethrown unchecked; an instance that is
	 * not of the required type gives a ClassCastException.
	 */
	protected Object init(ClassLoader loader, Class required) {
		String className = getBootstrapClassname();
		try {
			Class clazz = Class.forName(className, true, loader);
			Method getInstance = clazz.getMethod("getInstance", new Class[0]);
			return required.cast(getInstance.invoke(null, new Object[0]));
		} catch (ClassCastException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot bootstrap " + className, e);
		}
	}
}
