package sellatix.util;

import sellatix.cms.model.CTCUserException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

/**
 * Creates dynamic proxies whose calls a GenericDelegator (or subclass) hands to a delegate.
 */
public class GenericDelegatorFactory {

    private GenericDelegatorFactory() {
    }

    /**
     * @param delegate the object calls are passed on to
     * @param loader the class loader of the proxy class
     * @param interfaces the interfaces the proxy implements
     * @param handlerClass GenericDelegator or a subclass with a (Object delegate) constructor
     * @return the proxy
     * @throws CTCUserException if the handler cannot be created
     */
    public static Object createGenericDelegator(Object delegate, ClassLoader loader, Class[] interfaces,
        Class handlerClass) throws CTCUserException {
        GenericDelegator handler;
        try {
            Constructor ctor = handlerClass.getDeclaredConstructor(new Class[] { Object.class });
            ctor.setAccessible(true);
            handler = (GenericDelegator) ctor.newInstance(new Object[] { delegate });
        } catch (Exception ex) {
            throw new CTCUserException("cannot create delegator " + handlerClass.getName(), ex);
        }
        return Proxy.newProxyInstance(loader, interfaces, handler);
    }
}
