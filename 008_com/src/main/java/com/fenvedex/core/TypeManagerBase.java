package com.fenvedex.core;

public class TypeManagerBase extends TypeClassLoader {

    public static final TypeManagerBase instance = new TypeManagerBase(new ClassResolver(ClassLoader.getSystemClassLoader()));

    public TypeManagerBase(ClassResolver parentLoader) {
        super(parentLoader);
    }

    /**
     * The lookup order is this loader's cache, then the parent resolver, then generation from
     * type. With a null type, the parent's ClassLoadException is rethrown.
     */
    public final Class findClass(String className, ClassDefinition type, boolean tracked) {
        // Cached classes
        final Class<?> cached = (Class) this.classCache.get(className);
        if (cached != null) return cached;
        // Search up the chain
        try {
            return parentLoader.resolve(className, null);
        } catch (ClassLoadException e) {
            // Create a new class (when allowed):
            if (type == null) throw e;
            return generateClass(className, type, tracked);
        }
    }

    public final Class generateClass(String className, ClassDefinition type, boolean tracked) {
        final ClassBytes bytes;
        // Enums are built by EnumClassGenerator. Other types are built by ClassEnhancer, which is
        // passed the tracked flag.
        if (type.isEnum()) {
            final EnumClassGenerator generator = new EnumClassGenerator(type);
            bytes = generator.generateClass();
        } else {
            final ClassEnhancer transformer = new ClassEnhancer(type);
            bytes = transformer.createClass(this, tracked);
        }
        // Define the new type using the byte code generated
        return defineType(className, bytes.toBytes());
    }
	
	/*
	 * SUBCLASS TYPES
	 */

    /**
     * Returns the generated subclass of the specified class, creating it on
     * first use.
     */
    public static Class enhance(Class parentClass) {
        return instance.getEnhancedClass(parentClass);
    }

    /**
	 * Returns the generated subclass of the specified class, named
	 * "objectdb." followed by the parent's name, creating it on first use.
	 */
	public final Class getEnhancedClass(Class parentType) {
		// The cache check and the define happen under one lock, so two threads cannot both build
		// and define the same name.
		synchronized (this) {
	    	// Check cache
			final String enhancedName = "objectdb." + parentType.getName();
	        Class enhancedClass = (Class) classCache.get(enhancedName);
	        if (enhancedClass != null) return enhancedClass;
	        // Create class
	        final SubclassBuilder builder = new SubclassBuilder(parentType, enhancedName);
	        final ClassBytes bytes = builder.build();
	        return defineType(enhancedName, bytes.toBytes());
		}
	}
	
	/**
	 * Returns the generated persistent subclass of the specified class for the
	 * given type definition, creating it on first use.
	 */
	public final synchronized Class getPersistentClass(Class parentType, ClassDefinition type) {
		// Uses the same "objectdb." name and cache key as getEnhancedClass, so a class cached
		// under that name is returned by both methods, whichever built it.
		final String enhancedName = "objectdb." + parentType.getName();
        Class enhancedClass = (Class) classCache.get(enhancedName);
        if (enhancedClass != null) return enhancedClass;
        // Create class
        final TrackableEnhancer enhancer = new TrackableEnhancer(parentType, type, enhancedName);
        final ClassBytes bytes = enhancer.buildClass();
        return defineType(enhancedName, bytes.toBytes());
	}
}
