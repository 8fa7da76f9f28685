/*
 * Pairs a related data view with the DockableFrame it is linked to and a lock flag. The view is
 * fixed at construction and supplies the id; the frame stays null until setLinkedFrame, and the
 * lock starts false.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.jidesoft.docking.DockableFrame;

/**
 * App Related Data View Window
 *
 *  This class holds a related data view and its linked frame
<p>
 */
public class AppRelatedDataViewWindow
{
    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the accessors.
     */
    DockableFrame m_LinkedFrame = null;
    boolean m_IsLocked = false;
    Pa3RelatedDataViewInterface m_RelatedDataView;

    public AppRelatedDataViewWindow(final Pa3RelatedDataViewInterface aDataViewRelated)
    {
        m_RelatedDataView = aDataViewRelated;
    }

    public void setLinkedFrame(final DockableFrame aLinkedFrame)
    {
        m_LinkedFrame = aLinkedFrame;
    }

    public Pa3RelatedDataViewInterface getRelatedDataView()
    {
        return m_RelatedDataView;
    }

    public DockableFrame getLinkedFrame()
    {
        return m_LinkedFrame;
    }

    public String getId()
    {
        // The id comes from the wrapped view each time and is not stored here.
        return m_RelatedDataView.getId();
    }

    public boolean getLocked()
    {
        return m_IsLocked;
    }

    public void setLocked(final boolean aLocked)
    {
        m_IsLocked = aLocked;
    }
}
