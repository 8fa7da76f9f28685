package sellatix.util;

import java.lang.reflect.Method;

/**
 * Hooks a GenericDelegator runs around a call it traps out to its own (or a subclass's) method.
 */
public interface IGenericDelegatorInterceptor {

    /** runs before the trapped method with the call's arguments */
    public void overridePreInvoke(Method method, Object[] args);

    /** runs after the trapped method; its return value replaces the method's result */
    public Object overridePostInvoke(Method method, Object result);
}
