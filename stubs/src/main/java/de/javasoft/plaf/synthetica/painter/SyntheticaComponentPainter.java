// Stand-in for Synthetica's SyntheticaComponentPainter, not served: base of the painters. One painter instance is
// kept per class name; a theme may name its own painter class under the painter's UIManager key.
package de.javasoft.plaf.synthetica.painter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthContext;

public abstract class SyntheticaComponentPainter {

    protected static final Map<String, SyntheticaComponentPainter> instances = new HashMap<>();

    /** The painter class for the component: the class named under key (for the component's name first), else the default. */
    protected static String getPainterClassName(SynthContext context, Class<?> defaultClass, String key) {
        JComponent c = context == null ? null : context.getComponent();
        Object name = null;
        if (c != null && c.getName() != null) {
            name = UIManager.get(key + "." + c.getName());
        }
        if (name == null) {
            name = UIManager.get(key);
        }
        return name == null ? defaultClass.getName() : name.toString();
    }

    /** The cached painter for the resolved class, created (also through a protected constructor) on first use. */
    protected static synchronized SyntheticaComponentPainter getInstance(SynthContext context, Class<?> defaultClass,
            String key) {
        String className = getPainterClassName(context, defaultClass, key);
        SyntheticaComponentPainter p = instances.get(className);
        if (p == null) {
            try {
                Class<?> cls = Class.forName(className, true, defaultClass.getClassLoader());
                Constructor<?> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                p = (SyntheticaComponentPainter) ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("painter class " + className + " can't be created", e);
            }
            instances.put(className, p);
        }
        return p;
    }
}
