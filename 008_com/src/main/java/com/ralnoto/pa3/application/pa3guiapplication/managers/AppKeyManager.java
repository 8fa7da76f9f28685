/*
 * Singleton dispatcher that installs itself on the current KeyboardFocusManager and so sees each
 * key event before the focused component does. KEY_PRESSED events go only to listeners registered
 * through addListener for the exact stroke the event forms. KEY_TYPED events go to every listener
 * added with addTypedKeyListener, whatever the key. dispatchKeyEvent returns false in every case,
 * so normal delivery continues and listeners signal handling by consuming the event.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.KeyStroke;

public final class AppKeyManager implements KeyEventDispatcher {

    private static AppKeyManager m_Instance;

    /**
     * Each stroke maps to a non-empty set of listeners, because removeListener drops a stroke once
     * its set empties; containsKey therefore implies at least one listener.
     */
    private Map<KeyStroke, Set<KeyListener>> m_Listeners;
    private Set<KeyListener> m_TypeListeners;

    public static AppKeyManager getInstance() {
        return m_Instance;
    }

    static {
        // Built eagerly in the static initializer, so the dispatcher is hooked into the focus
        // manager as soon as the class is first used, before getInstance returns.
        m_Instance = new AppKeyManager();
    }

    private AppKeyManager() {

        m_Listeners = new HashMap<>();
        m_TypeListeners = new HashSet<>();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);

    }

    /*
     * ************************* overridden methods *************************
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent aEvent) {

        Set<KeyListener> listeners;

        if (aEvent.getID() == KeyEvent.KEY_PRESSED) {

            // The stroke is rebuilt from the event's key code and modifiers so that it can be
            // looked up by equality against the strokes given to addListener.
            KeyStroke stroke = KeyStroke.getKeyStroke(aEvent.getKeyCode(), aEvent.getModifiers());

            if (m_Listeners.containsKey(stroke)) {

                listeners = m_Listeners.get(stroke);

                for (KeyListener listener : listeners) {

                    listener.keyPressed(aEvent);
                }
            }
        } else if (aEvent.getID() == KeyEvent.KEY_TYPED) {

            for (KeyListener listener : m_TypeListeners) {
                listener.keyTyped(aEvent);
            }
        }

        return false;
    }

    /**
     * A null stroke or listener is ignored. Adding the same listener twice for one stroke leaves
     * one entry, since the listeners sit in a set.
     */
    public void addListener(KeyStroke aKeyStroke, KeyListener aListener) {

        if (aKeyStroke == null || aListener == null) {

            return;
        }

        if (m_Listeners.containsKey(aKeyStroke)) {

            m_Listeners.get(aKeyStroke).add(aListener);

        } else {

            Set<KeyListener> set = new HashSet<>();

            set.add(aListener);
            m_Listeners.put(aKeyStroke, set);
        }
    }

    public void removeListener(KeyStroke aKeyStroke, KeyListener aListener) {

        if (aKeyStroke == null || aListener == null) {

            return;
        }

        if (m_Listeners.containsKey(aKeyStroke)) {

            m_Listeners.get(aKeyStroke).remove(aListener);

            // Dropping the emptied set keeps the map limited to strokes that still have listeners.
            if (m_Listeners.get(aKeyStroke).isEmpty())
                m_Listeners.remove(aKeyStroke);
        }
    }

    public void addTypedKeyListener(KeyListener aListener) {

        if (aListener != null) {
            m_TypeListeners.add(aListener);
        }
    }

    public void removeTypedKeyListener(KeyListener aListener) {

        if (aListener != null) {
            m_TypeListeners.remove(aListener);
        }
    }
}
