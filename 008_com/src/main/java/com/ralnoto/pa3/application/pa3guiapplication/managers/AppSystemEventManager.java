package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.interfaces.AppSystemEventListenerInterface;

import javax.swing.event.EventListenerList;

/**
 *  The AppSystemEventManager manages and fires events to be send to
 *  registered event listeners
 */
public final class AppSystemEventManager
{
    private static AppSystemEventManager m_Instance = null;
    //! contains all registered event listeners
    private EventListenerList m_SystemEventListeners = new EventListenerList();

    /**
     * Returns the single instance of the AppSystemEventManager.
     *
     * @return[out] single instance of the system event manager
     */
    public static AppSystemEventManager getInstance()
    {
        // Lazy creation without synchronisation, so the first call is expected from a single
        // thread.
        if (m_Instance == null)
        {
                m_Instance = new AppSystemEventManager();
        }
        return m_Instance;
    }

    //! Private constructor as this class uses singleton pattern
    private AppSystemEventManager()
    {
    }

    /**
     *  Add an event listener to the list of event listeners. An event listener
     *  will be notified of events as long as it is registered via this method.
     *
     *  @param[in] aListener event listener that wants to listen to system events
     */
    public void addSystemEventListener(AppSystemEventListenerInterface aListener)
    {
        m_SystemEventListeners.add(AppSystemEventListenerInterface.class, aListener);
    }

    /**
     *  Removes the given event listener from the list of registered event listeners
     *
     *  @param[in] aListener event listener that should get removed
     */
    public void removeSystemEventListener(AppSystemEventListenerInterface aListener)
    {
        m_SystemEventListeners.remove(AppSystemEventListenerInterface.class, aListener);
    }
    
    
    /**
     * Fire the given system event to all listeners.
     *
     * @param[in] aEvent System event to fire
     */
    public void fireSystemEvent(AppSystemEvent aEvent)
    {
        notifyListeners(aEvent);
    }

    
    /**
     * Fire the given system event to all listeners except the event source.
     *
     * @param[in] aEvent System event to fire
     */
    private void notifyListeners(AppSystemEvent aEvent)
    {
        Object[] lListeners = m_SystemEventListeners.getListenerList();
        // The EventListenerList array holds pairs of class and listener, so the step is 2 and the
        // listener sits at the odd index.
        for (int i = 0; i < lListeners.length; i = i + 2)
        {
            // The event source is skipped by identity, so a listener that fires an event does not
            // receive its own event.
            if (aEvent.getSource() != lListeners[i + 1])
                ((AppSystemEventListenerInterface) lListeners[i + 1]).onSystemEvent(aEvent);
        }
    }
}
