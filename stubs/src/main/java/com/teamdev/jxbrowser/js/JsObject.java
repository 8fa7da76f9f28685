// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.js;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.openjdk.nashorn.api.scripting.AbstractJSObject;

/**
 * A JavaScript object (such as window) whose properties scripts read and write. A Java object put
 * into it is seen by scripts through its @JsAccessible members only.
 */
public class JsObject extends AbstractJSObject {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public boolean putProperty(String name, Object value) {
        properties.put(name, value);
        return true;
    }

    public <T> Optional<T> property(String name) {
        @SuppressWarnings("unchecked")
        T value = (T) properties.get(name);
        return Optional.ofNullable(value);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public boolean removeProperty(String name) {
        return properties.remove(name) != null;
    }

    public List<String> propertyNames() {
        return new ArrayList<>(properties.keySet());
    }

    @Override
    public Object getMember(String name) {
        return toScript(properties.get(name));
    }

    @Override
    public boolean hasMember(String name) {
        return properties.containsKey(name);
    }

    @Override
    public void setMember(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public void removeMember(String name) {
        properties.remove(name);
    }

    @Override
    public Set<String> keySet() {
        return properties.keySet();
    }

    static Object toScript(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof org.openjdk.nashorn.api.scripting.JSObject) {
            return value;
        }
        return new JavaBridge(value);
    }

    private static boolean accessible(Method m) {
        return Modifier.isPublic(m.getModifiers()) && (m.isAnnotationPresent(JsAccessible.class)
                || m.getDeclaringClass().isAnnotationPresent(JsAccessible.class));
    }

    /** A Java object as scripts see it: its accessible methods as functions. */
    private static final class JavaBridge extends AbstractJSObject {
        private final Object target;

        JavaBridge(Object target) {
            this.target = target;
        }

        @Override
        public Object getMember(String name) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && accessible(m)) {
                    return new JavaFunction(target, name);
                }
            }
            return null;
        }

        @Override
        public boolean hasMember(String name) {
            return getMember(name) != null;
        }
    }

    private static final class JavaFunction extends AbstractJSObject {
        private final Object target;
        private final String name;

        JavaFunction(Object target, String name) {
            this.target = target;
            this.name = name;
        }

        @Override
        public boolean isFunction() {
            return true;
        }

        @Override
        public Object call(Object thiz, Object... args) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && accessible(m) && m.getParameterCount() == args.length) {
                    Object[] converted = new Object[args.length];
                    Class<?>[] types = m.getParameterTypes();
                    for (int i = 0; i < args.length; i++) {
                        converted[i] = convert(args[i], types[i]);
                    }
                    try {
                        return toScript(m.invoke(target, converted));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Calling " + name + " failed", e);
                    }
                }
            }
            throw new IllegalArgumentException("No accessible method " + name + " for " + args.length + " arguments");
        }

        private static Object convert(Object arg, Class<?> type) {
            if (arg == null || type.isInstance(arg)) {
                return arg;
            }
            if (type == String.class) {
                return String.valueOf(arg);
            }
            if (arg instanceof Number) {
                Number n = (Number) arg;
                if (type == int.class || type == Integer.class) {
                    return n.intValue();
                }
                if (type == long.class || type == Long.class) {
                    return n.longValue();
                }
                if (type == double.class || type == Double.class) {
                    return n.doubleValue();
                }
            }
            return arg;
        }
    }
}
