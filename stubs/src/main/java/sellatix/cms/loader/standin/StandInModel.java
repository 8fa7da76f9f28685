/*
 * Stand-in for the network element's own model objects (entities, cards, ports, cross-connects
 * and their containers), which the node-type code fetched from the element normally supplies.
 * Part of the in-process stand-in node; see StandInNodeFactory.
 */
package sellatix.cms.loader.standin;

import sellatix.util.IObservable;
import sellatix.util.UObservable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * One model object of the stand-in node, for any of the model interfaces. A call is answered from
 * the object's values, kept by method name (a fixed value, or an Answer worked out from the
 * arguments); observer calls go to the object's own observable; anything else the element does
 * not hold answers "nothing": false, 0, an empty array or null.
 */
public class StandInModel implements InvocationHandler {

    /** A value worked out from the call's arguments. */
    public interface Answer {
        Object answer(Object[] args) throws Exception;
    }

    private final Map values = new HashMap();
    private final String label;
    private Object self;
    /** Observers see the model object itself as the source of its updates. */
    private final UObservable observable = new UObservable() {
        protected Object getObservable() {
            return self;
        }
    };

    private StandInModel(String label) {
        this.label = label;
    }

    /** A new model object implementing the given interfaces, labelled for its toString. */
    public static Object create(String label, Class[] interfaces) {
        StandInModel handler = new StandInModel(label);
        handler.self = Proxy.newProxyInstance(StandInModel.class.getClassLoader(), interfaces, handler);
        return handler.self;
    }

    public static StandInModel of(Object model) {
        return (StandInModel) Proxy.getInvocationHandler(model);
    }

    /** Sets what the method of that name answers: a value or an Answer. */
    public StandInModel set(String methodName, Object value) {
        synchronized (values) {
            values.put(methodName, value);
        }
        return this;
    }

    public Object get(String methodName) {
        synchronized (values) {
            return values.get(methodName);
        }
    }

    /** Tells the object's observers that it changed (arg is a ModelUpdateType). */
    public void changed(Object arg) {
        observable.setChanged();
        observable.notifyObservers(arg);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals"))
                return Boolean.valueOf(proxy == args[0]);
            if (name.equals("hashCode"))
                return Integer.valueOf(System.identityHashCode(proxy));
            return label;
        }
        Object value;
        boolean known;
        synchronized (values) {
            known = values.containsKey(name);
            value = values.get(name);
        }
        if (known) {
            if (value instanceof Answer) {
                try {
                    return ((Answer) value).answer(args == null ? new Object[0] : args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return value;
        }
        if (isObservableMethod(method)) {
            Method m = UObservable.class.getMethod(name, method.getParameterTypes());
            try {
                return m.invoke(observable, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        if (name.equals("toString") || name.equals("prettyString"))
            return label;
        return nothing(method.getReturnType());
    }

    private static boolean isObservableMethod(Method method) {
        try {
            IObservable.class.getMethod(method.getName(), method.getParameterTypes());
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static Object nothing(Class type) {
        if (type == boolean.class)
            return Boolean.FALSE;
        if (type == int.class)
            return Integer.valueOf(0);
        if (type == short.class)
            return Short.valueOf((short) 0);
        if (type == long.class)
            return Long.valueOf(0L);
        if (type == byte.class)
            return Byte.valueOf((byte) 0);
        if (type == char.class)
            return Character.valueOf('\0');
        if (type == float.class)
            return Float.valueOf(0f);
        if (type == double.class)
            return Double.valueOf(0d);
        if (type.isArray())
            return Array.newInstance(type.getComponentType(), 0);
        if (type == String.class)
            return "";
        return null;
    }
}
