package com.fenvedex.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A callback method invoker using reflection.
 */
public final class MethodInvoker extends Invoker
{
    /** The actual method invoked */
    Method method;

    /** The descriptor of this callback interceptor */
    final CallbackInfo descriptor;

    /**
     * Constructs a new method callback interceptor.
     */
    public MethodInvoker(Class type, CallbackInfo descriptor) {
        this.descriptor = descriptor;

        // Resolve the class method for this callback interceptor
        String methodName = this.descriptor.getMethodName();
        try {
            method = type.getDeclaredMethod(methodName, TypeHelper.NO_PARAMETER_TYPES);
            // setAccessible is called so that private callback methods can be invoked.
            method.setAccessible(true);
        } catch(Throwable ex) {
            throw ErrorMessages.callbackMethodMissing.format(methodName, type.getName());
        }
    }

    /**
     * Returns the empty invoker if the given class is a subclass that declares the callback
     * method itself, otherwise this invoker.
     */
    @Override
    Invoker resolveFor(Class type) {
        if (type == method.getDeclaringClass()) {
            return this;
        }
        try {
            type.getDeclaredMethod(descriptor.getMethodName(), TypeHelper.NO_PARAMETER_TYPES);
            // A subclass that declares its own callback method gets the empty invoker here, so the
            // inherited callback is not run for it.
            return EmptyInvoker.INSTANCE;
        } catch(NoSuchMethodException ex2) {
            return this;
        }
    }

    /**
     * Invokes this method callback on a given object instance.
     */
    @Override
    public void invoke(Object instance) {
        try {
            method.invoke(instance, TypeHelper.NO_ARGUMENTS);
        } catch(Throwable ex) {
            Throwable ex2 = ex;
            // A RuntimeException thrown by the callback is reported as itself instead of the
            // reflection wrapper.
            if (ex2 instanceof InvocationTargetException && ex2.getCause() instanceof RuntimeException) {
                ex2 = ex2.getCause();
            }
            throw ErrorMessages.callbackException.format(ex2, descriptor.getDisplayName());
        }
    }
}
