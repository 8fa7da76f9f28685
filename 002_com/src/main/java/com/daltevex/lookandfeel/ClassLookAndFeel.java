package com.daltevex.lookandfeel;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Changes the look and feel by calling <code>UIManager.setLookAndFeel()</code>.
 *
 */
public class ClassLookAndFeel extends LookAndFeelAction {

    final String className;
    
    final boolean decorated;

    public ClassLookAndFeel(String key, String name, String className) {
        this(key, name, className, false);
    }
    
    public ClassLookAndFeel(String key, String name, String className, boolean decorated) {
        super(key, name);
        this.className = className;
        // The listener holds this action, and UIManager keeps it for the life of the application,
        // so every instance, including each static one, stays registered and reachable.
        this.decorated = decorated;
        // The initial state is read from the L&F installed right now; later switches reach it
        // through the listener registered above.
        UIManager.addPropertyChangeListener(new LookAndFeelListener(this));
        setSelected(isCurrent());
        setEnabled(isAvailable());
    }

    /**
     * Returns <code>true</code> if the L&F is available.
     *
     * @return <code>true</code> if the L&F is available
     */
    @Override
    public boolean isAvailable() {
        if (className != null) {
            Object lookAndFeel = null;

            // Only looks the L&F class up without initializing it, which is much faster than
            // actually loading all classes.
            Class aClass = null;

            try {
                // Passing false for initialize only locates the class, so no static initializer of
                // an absent or heavy L&F runs here.
                aClass = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                // then it's definitely not available
                return false;
            } catch (UnsupportedClassVersionError e) {
                // it's also not available
                return false;
            }

            // Class.forName either returns a class or throws, so after the catches this branch
            // always returns true.
            if (aClass != null) {
                return true;
            } else {
                return false;
            }
        }
        // A null class name, which the system or cross-platform lookup could yield, counts as
        // unavailable.
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Runnable runnable = new LookAndFeelApplier(this);
        // Installing an L&F and updating component trees must happen on the event dispatch thread;
        // off it, the work is queued and this returns before the switch takes place.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public boolean isCurrent() {
        // Compares the exact class name, so a subclass of the named L&F does not count as current.
        return UIManager.getLookAndFeel().getClass().getName().equals(className);
    }
}
