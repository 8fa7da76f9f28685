/*
 * Builds one object per result row from the values its child builders produce. bind must run
 * first: it picks either a constructor whose parameter types match the children's types in order,
 * or the default constructor plus one accessor per child. buildResult then takes the value array
 * from the superclass and either passes it to that constructor or creates an empty instance and
 * sets each value through a public field, a public method named after the child, or a put method.
 */
package com.fenvedex.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.jdo.FetchPlan;

public final class ObjectResultBuilder extends ArrayResultBuilder {

    private Constructor constructor;

    private AccessibleObject[] accessors;

    public ObjectResultBuilder(final String name, final Class type, final String typeName, final ResultBuilder[] children) {
        super(name, type, typeName, children);
    }

    @Override
    int kind() {
        return 4;
    }

    @Override
    public void bind(final TypeManager typeManager, final FieldVisitor fieldVisitor) {
        super.bind(typeManager, fieldVisitor);

        final ResultBuilder[] children = this.children;
        final int length = children.length;
        final Class[] types = new Class[length];
        for( int i = 0; i < length; i++ ) {
            types[i] = children[i].type;
        }
        
        // Try matching constructor:
        try {
            // Example: children typed int and String look for a constructor (int, String); when
            // found, accessors stays null, which buildResult uses to choose the constructor path.
            constructor = TypeHelper.getConstructor(type, types);
            constructor.setAccessible(true);
        }
        catch( final Exception e ) { // no matching constructor, find matching field/method:
            // Try default constructor with matching fields/methods:
            try {
                constructor = TypeHelper.getDefaultConstructor(type, true);
                accessors = new AccessibleObject[length];
                for( int i = 0; i < length; i++ ) {
                    accessors[i] = findAccessor(type, children[i].getName(), types[i]);
                }
            }
            catch (final Exception e2) {
                // The error wraps the exception from the constructor lookup, even when the failure
                // came from the default constructor or the accessor search.
                throw ErrorMessages.RESULT_CONSTRUCTION_FAILED.build(e, type.getName()).append(": no matching public constructor"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Tries, in order, a public field named after the child, a public method of that name taking
     * exactly paramType, then a public put(Object, Object), so a map type can receive values keyed
     * by child name.
     */
    private AccessibleObject findAccessor(final Class type, final String name, final Class paramType ) {
    	
    	AccessibleObject accessor;
    	
        // Try a public field with specified name:
        try {
        	accessor = type.getField(name);
        }
        catch( final Exception e ) {
 
        	// Try a public method name(paramType): 
	        try {
	        	accessor = type.getMethod(name, paramType);
	        }
	        catch( final Exception e2 ) {
	        	
		        // Try a Map.put method:
		        try {
		        	accessor = type.getMethod("put", Object.class, Object.class); //$NON-NLS-1$
		        }
		        catch( final Exception e3 ) {
		            throw ErrorMessages.RESULT_CONSTRUCTION_FAILED.build(this.type.getName()).append(": cannot set value '" + name + '\'');  //$NON-NLS-1$
		        }
	        }
        }
        
        return accessor;
    }

    @Override
    public Object buildResult(final ValueList values, final DetachingContext ors, final boolean checked, final FetchPlan fetchPlan,
            final int fetchGroupIndex) {

        // The superclass returns the children's values in child order, matching both the
        // constructor parameters and the accessors array.
        final Object[] os = (Object[]) super.buildResult(values, ors, checked, fetchPlan, fetchGroupIndex);
        
        Object o = null;
        try {
	        if( accessors == null ) { // matching constructor
		        o = constructor.newInstance(os);
	        }
	        else { // matching field/method
	        	o = constructor.newInstance(TypeHelper.EMPTY_OBJECTS); // use default constructor
	            final int length = os.length;
	            for( int j = 0; j < length; j++ ) {
	                final Object value = os[j];
	                final AccessibleObject accessor = accessors[j];
	                if( accessor instanceof Field ) {
	                    ((Field)accessor).set(o, value);
	                }
	                else {
	                	final Method method = (Method) accessor;
	                	// A put accessor receives the child's name as key; any other method gets
	                	// the value alone.
	                	if( "put".equals(method.getName()) ) { //$NON-NLS-1$
	                		method.invoke(o, children[j].getName(), value); // map;
	                	}
	                	else {
	                		method.invoke(o, value);
	                	}
	                }
	            }
	        }
        }
        catch( final Exception e ) {
            // Any reflective failure, including one thrown by the constructor or setter itself, is
            // reported under this builder's name.
            throw ErrorMessages.RESULT_CONSTRUCTION_FAILED.build(e, name);
        }
        
        return o;
    }

    @Override
    String kindName() {
        return "Object"; //$NON-NLS-1$
    }
}
