package sellatix.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Caches the methods of a class to speed up calling the getMethod method.
 */
public class MethodCache implements IMethodAccess {
    
    /**
     * Maps each Class to its getDeclaredMethods array, filled lazily on first request.
     */
    private ConcurrentReaderMap map = new ConcurrentReaderMap();
    
    /** The returned array MUST NOT be modified - it is used elsewhere */
    public Method[] addDeclaredMethodsIfNeeded(Class theClass) {
        // Two threads may both miss and fill the same class; the later put replaces the earlier
        // array, which is harmless.
        Method[] methods = (Method[]) map.get(theClass);
        if (methods == null) {
            methods = theClass.getDeclaredMethods();
            map.put(theClass, methods);
        }
        return methods;
    }    
    
    /**
     *
     * @param theClass The class for which the declared methods are to be returned.
     *
     * @return An array containing all of the declared methods of a Class.   The array
     * MUST NOT be modified.   The array may be shared with other objects that 
     * are using this object.
     *
     */
    public Method[] getDeclaredMethods( Class theClass ) {
        return addDeclaredMethodsIfNeeded(theClass) ;
    }
    
    /**
     *
     * @param theClass The class for which the declared methods are to be returned.
     *
     * @return An array containing all of the declared public methods of a Class.   The array
     * MUST NOT be modified.   The array may be shared with other objects that 
     * are using the supplied Class.
     *
     */    
    public Method[] getDeclaredPublicMethods(Class theClass) {
        Method[] declaredMethods = getDeclaredMethods(theClass);
        int publicMethodCount = getPublicMethodCount(declaredMethods) ;
        Method[] publicMethods = declaredMethods;
        // Equal counts mean every method is public, so the cached array is returned unchanged
        // instead of copied.
        if (publicMethodCount < declaredMethods.length) { // Note: "<" not "!=" is on purpose
			publicMethods = new Method[publicMethodCount];
            shallowCopyPublicMethods(declaredMethods, publicMethods, 0);
        }
        return publicMethods;
    }
    
    /**
     *
     * @param declaredMethods Array of Methods.   Entering a null array is legal.   The supplied array MUST NOT be changed.
     *
     * @return The number of public methods in the supplied array.   If the array supplied is null, this method returns 0.
     *
     */
    protected static int getPublicMethodCount(Method[] declaredMethods) {        
        int publicMethodCount = 0;
        int length = (declaredMethods == null) ? 0 : declaredMethods.length;
        for ( int i = 0; i < length; ++i) {
            if ( (declaredMethods[i].getModifiers() & Modifier.PUBLIC) != 0) {
                publicMethodCount++;
            }
        }
        return publicMethodCount;
    }
    
    /** This method copies all of the public methods of source to the destination array.
     *   It performs a "shallow copy" of the Method objects - it does not copy the Method objects.
     */
    protected static int shallowCopyPublicMethods(Method[] source, Method[] destination, int destinationStartIndex) {
        int offset = 0;
        int length = (source == null) ? 0 : source.length;
        for ( int i = 0; i < length; ++i) {
            Method method =source[i];
            if ( (method.getModifiers() & Modifier.PUBLIC) != 0) {
                // The destination must have room for every public method of source starting at
                // destinationStartIndex.
                destination[ destinationStartIndex + offset] = method;
                offset++;
            } 
        }
        return offset;
    }
    
    /**
     * Returns the declared method with the specified name and argument types.
     *
     * @param theClass Class whose methods are to be searched.
     * @param name Name of the method requested
     * @param argumentTypes Types of the parameters of the method
     *
     * @return The requested method
     *
     * @throws NoSuchMethodException if method is not found
     */   
    public Method getDeclaredMethod(Class theClass, String name, Class[] argumentTypes) throws NoSuchMethodException {        
        Method[] methods = getDeclaredMethods(theClass) ;
        Method result = findMatchingMethod(methods, name, argumentTypes);
        return returnMethod(result);
    }
    
    /**
     * Returns the public method with the specified name and argument types.
     *
     * @param theClass Class whose methods are to be searched.
     * @param name Name of the method requested
     * @param argumentTypes Types of the parameters of the method
     *
     * @return The requested method
     *
     * @throws NoSuchMethodException if method is not found
     */    
    public Method getMethod(Class theClass, String name, Class[] argumentTypes) throws NoSuchMethodException { 
        Method[] methods = getMethods( theClass);       
        Method result = findMatchingMethod(methods, name, argumentTypes);
        return returnMethod(result);
    }
    
    /**
     *
     * @param m The method to return
     *
     * @return The method if it is not null;   otherwise a NoSuchMethodException exception will be thrown.
     * 
     * @throws NoSuchMethodException if the method is null.
     */
    protected static Method returnMethod(Method m) throws NoSuchMethodException {
        if (m == null) {
            throw new NoSuchMethodException("The method is null.");
        }
        return m;
    }
    
    /**
     *
     * @param methods  The supplied array is searched for a Method whose name and parameters match the supplied data.   The array is neither modified nor copied.
     * @param name The name of the method being looked for.
     * @param argumentTypes The types of the arguments being looked for.
     *
     * @return The matching method, or null if no match is found
     * 
     */
    protected static Method findMatchingMethod(Method[] methods, String name, Class[] argumentTypes) {
        Method result = null;
        int length = ( methods == null) ? 0 : methods.length;
        for ( int i = 0; i < length; ++i) {
            Method method = methods[i];
            if ( doesMatch( method, name, argumentTypes) ) {                
                result = method;
                break;
            }
        }
        return result;
    }

    /**
     * @return true if the functions parameters are equal to the method being tested
     * 
     */
    protected static boolean doesMatch(Method method, String name, Class[] argumentTypes) {
        // Returns the first match in array order, which is not defined by getDeclaredMethods.
        return ( method.getName().equals(name) && doesMatch(method.getParameterTypes(), argumentTypes));
    }
    
    /**
     *
     * @param deprecated first array of types
     * @param parameters second array of types
     *
     * @return true if both arrays are null, or both have the same length and equal elements.
     */
    protected static boolean doesMatch(Class[] deprecated, Class[] parameters) {
        boolean result = (deprecated == null && parameters == null);
        if (result == false) {
            // True when both are null or both are non-null; because both-null was handled above,
            // only both-non-null reaches the length check.
            result = ((deprecated == null) ^ (parameters == null) ) == false;
            if ( result ) {
                result = deprecated.length == parameters.length;
                if ( result )  {
                    int length = deprecated.length;
                    for ( int i = 0; i < length; ++i) {
                        // Keeps comparing after a mismatch; the result stays false once any pair
                        // differs.
                        result &= deprecated[i].equals(parameters[i]);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     *
     * @param theClass Class to which the method belongs.
     *
     * @return An array containing all of the public methods available to the supplied class.
     *
     */
    public Method[] getMethods(Class theClass) {
        
        // First pass records where each class's public methods start in the combined array.
        Class[] allClasses = getSuperclasses(theClass);
        int length = allClasses.length;
        int[] startIndices = new int[ length];
        int arraySize = 0;
        for ( int i = 0; i < length; ++i) {
            Class c = allClasses[i];
            startIndices[i] = arraySize;
            Method[] m = getDeclaredMethods(c) ;
            arraySize += getPublicMethodCount(m);
        }
        
        // Methods overridden in a subclass appear once per declaring class, so getMethod returns
        // whichever comes first in getSuperclasses order.
        Method[] methods = new Method[arraySize];
        for ( int i = 0; i < length; ++i) {
            Class c = allClasses[i];
            int y = startIndices[i];
            // The array is already public-only, so the copy below keeps every element.
            Method[] m = getDeclaredPublicMethods(c);
            shallowCopyPublicMethods(m, methods, y);
        }
        
        return methods;
    }
    
    /**
     * @param theClass The classs whose superclasses are to be determined.
     *
     * @return An array containing the superclasses of the supplied class.
     * 
     */
    protected static Class[] getSuperclasses(Class theClass) {
        return ReflectionUtil.superclasses(theClass, null);
    }
}
