/*
 * Loads classes for types, first checking a cache of classes it defined itself. loadClass tries
 * these sources in order: the cache, array-name recursion, the parent resolver, the thread context
 * loader, this class's own loader, and finally findClass. defineType turns raw bytecode into a
 * class and caches it under the given name, so later lookups return it directly.
 */
package com.fenvedex.core;

public abstract class TypeClassLoader extends ClassLoader {

	protected static final Logger2 logger = Config.getInstance(null).getLogger("type.loader");

    protected final Resolver parentLoader;

    protected final ObjectMap classCache = new ObjectMap(19, 0.5f);

    public TypeClassLoader(Resolver parentLoader) {
        super(parentLoader.getClassLoader());
        this.parentLoader = parentLoader;
    }

    public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = (Class)classCache.get(name);
        if (c != null) return c;
        if (name.endsWith("]")) {
            // For an array name, loads the name cut at its last '[' and returns the matching array
            // class, so "x.Y[][]" recurses through "x.Y[]" to "x.Y".
            return java.lang.reflect.Array.newInstance(loadClass(StringHelper.truncate(name, name.lastIndexOf('[')), resolve), 0).getClass();
        }
        // Names under com.fenvedex.spi. skip the parent resolver and the context loader, so they
        // always come from this class's own loader or findClass.
        if (!name.startsWith("com.fenvedex.spi.")) {
            try {
                c = parentLoader.resolve(name, null);
                return c;
            }
            catch (Throwable t1) {
                try {
                    // Consulted only after the parent resolver throws. A null context loader moves
                    // on to this class's own loader.
                    ClassLoader cl = Thread.currentThread().getContextClassLoader();
                    if (cl != null) {
                        return cl.loadClass(name);
                    }
                }
                catch (ClassNotFoundException t2) {
                }
            }
        }
        try {
            return this.getClass().getClassLoader().loadClass(name);
        }
        catch (ClassNotFoundException t3) {
        }
        return findClass(name);
    }

    public Class defineType(String name, byte [] code) {
        Class type = null;
        try {
            // Passing a null name lets the bytecode supply the class name, while the cache key is
            // the name argument. Any failure is wrapped in a dynamicTypeFailed error.
            type = defineClass(null, code, 0, code.length);
            resolveClass(type);
            classCache.put(name, type);
        }
        catch (Throwable t) {
            throw ErrorMessages.dynamicTypeFailed.create(t, name);
        }
		return type;
    }
}
