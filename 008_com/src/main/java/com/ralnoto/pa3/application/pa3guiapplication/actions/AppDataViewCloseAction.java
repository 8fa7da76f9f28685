package com.ralnoto.pa3.application.pa3guiapplication.actions;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRelatedDataViewManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.jidesoft.docking.DialogFloatingContainer;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.FrameContainer;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.WindowConstants;

/**
 * Defines action associated with close tab button (visible in left top corner of tab)
 * which is close all frames in the tab group
 * 
 */
public class AppDataViewCloseAction extends AbstractAction {

    /**
     * Decides what closing does: a PRIMARY view is deactivated together with all of its related
     * windows, while closing a RELATED window removes only that window and then gives focus back
     * to its parent.
     */
    public enum WINDOW_GROUP {
        PRIMARY,
        RELATED
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -7603074340699722541L;

    /**
     * The docking manager
     */
    private DockingManager m_DockingManager = null;
    /**
     * The identifier/title of the frame being closed.
     */
    private String m_ID;

    /**
     * The closing window allocated to Primary or Related group
     */
    private WINDOW_GROUP m_Group;

    /**
     * Initiate close button action classes, bind it with proper string tip
     */
    public AppDataViewCloseAction(String aTmpId, DockingManager aTmpDockingManager, WINDOW_GROUP aWindowGroup) {
        // Only the tooltip is set here; the icon and the title-bar button come from the docking
        // frame itself.
        putValue(SHORT_DESCRIPTION, AppStringFactory.Dialog.BTN_CLOSE_GROUP);
        m_DockingManager = aTmpDockingManager;
        m_ID = aTmpId;
        m_Group = aWindowGroup;
    } 
    /**
     * Actions definition in case when button is pushed
     */
    @Override
    public void actionPerformed(ActionEvent aEvent)
    {
        //hide all tabs 
        m_DockingManager.setHideAllTabs(true);

        // The command tells the close paths apart: null means the tab's close button, an empty
        // string coming from a NoFocusButton means "close all" for the group, and
        // "hiddenByParentContainer" means the floating window's own (x).
        String cmd = aEvent.getActionCommand();
        Object source = aEvent.getSource();

        //action reason: close button pushed
        if (cmd == null)
        {
            //remove frame from parent container
            if(source instanceof DockableFrame)
            {
                // show tabs again
                m_DockingManager.setHideAllTabs(false);
                // The close-button path shows the tabs again before any frame is removed, so the
                // tab hiding applied above never outlasts a single close.
                if(m_Group == WINDOW_GROUP.PRIMARY){
                    // close all related windows and deactivate the view
                    AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows((DockableFrame)source);
                    AppLayoutManager.getInstance().deactivateViewByTitle(AppLayoutManager.getInstance().getViewTitleById(m_ID));
                }else if(m_Group == WINDOW_GROUP.RELATED){
                    // Look up the parent before removeFrame; once the frame is gone the relation
                    // may be gone as well.
                    String parentId = AppRelatedDataViewManager.getInstance().getParentIdFromRelatedView(m_ID);
                    // remove single view window from parent container
                    m_DockingManager.removeFrame(m_ID);
                    // after removing related window look for parent window and highlight it (and its controller)
                    // if there is any parent window available
                    if(parentId != null){
                        // With no parent known, no view is activated and focus stays wherever the
                        // docking manager puts it.
                        activateParentView(parentId);
                    }
                }
            }
        }
        //action reason: 'close all' from context menu
        else
        {
            // close all tabs of the group when NoFocusButton was pushed
            if(cmd.isEmpty() && source instanceof BasicDockableFrameTitlePane.NoFocusButton){
                // This is only filled while tabs are hidden, which is true here because
                // setHideAllTabs(true) ran at the start. Tabs are shown again after the group is closed.
                List<DockableFrame> list = getGroupTabIdentifiers(); 
                Integer numberDockableFrame = 0;
                for (DockableFrame identifier : list) {
                    numberDockableFrame++;
                    switch (m_Group) {
                        case RELATED:
                            String parentId = null;
                            // The parent is looked up only for the last frame and before it is
                            // deleted, so the parent gets activated once, after every sibling has
                            // been closed.
                            if(numberDockableFrame == list.size() ){ //the last related window activate it's parent
                                parentId = AppRelatedDataViewManager.getInstance().getParentIdFromRelatedView(identifier.getKey());
                            }
                            AppRelatedDataViewManager.getInstance().deleteRelatedWindow(identifier.getKey());
                            if(numberDockableFrame == list.size() && parentId != null){ //the last related window activate it's parent
                                activateParentView(parentId);
                            }
                            break;
                        case PRIMARY:
                            // Deactivation works by title here, while the single close path maps
                            // the ID to a title first.
                            AppLayoutManager.getInstance().deactivateViewByTitle(identifier.getTitle());
                            AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows(identifier);
                            break;
                        default:
                            break;
                    }
                }
            }
            
            //close floating window by clicking (x)
            if(cmd.equals("hiddenByParentContainer") && source instanceof DialogFloatingContainer){
                //dispose the frame container on close
                ((DialogFloatingContainer)source).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                // Setting DISPOSE_ON_CLOSE first makes sure the floating container is disposed
                // rather than kept hidden.
                closeFloatingFrame(); //close the frame(s)
            }
            // show tabs again
            m_DockingManager.setHideAllTabs(false);
        }
    }

    /**
     * Set focus on given related window's parent window or single view window
     * @param aParentIdFromRelatedView <code>String</code> view/frame ID of parent to be actiated
     */
    private void activateParentView(String aParentIdFromRelatedView) {
        // Three steps keep the frame focus, the controller icon and the view-manager selection in
        // step; all of them look the view up by the same ID.
        AppCore.getInstance().activateFrame(aParentIdFromRelatedView); //set focus on frame
        AppLayoutManager.getInstance().activateView(AppLayoutManager.getInstance().getViewTitleById(aParentIdFromRelatedView)); //set active icon on controller
        AppCore.getInstance().getViewManagerPanel().selectViewItem(AppLayoutManager.getInstance().getViewTitleById(aParentIdFromRelatedView));
    }


    /**
     * Returns a list of frames, all members of the same tab group as the 
     * frame identified by the identifier passed to this action.
     *
     * @return list of docking frames
     */
    private List<DockableFrame> getGroupTabIdentifiers()
    {
        // Returns an empty list when the frame is unknown, tabs are not hidden, or the parent is
        // not a FrameContainer, so "close all" then does nothing.
        List<DockableFrame> listResult = new ArrayList<DockableFrame>();
        //get the docking frame
        DockableFrame frame = m_DockingManager.getFrame(m_ID);
        //get the frame parent component
        if(frame != null) {
            Component parent = frame.getParent();
            //is hide all tabs mode enaled and parent is frame container
            if((m_DockingManager.isHideAllTabs()) && (parent != null) && (parent instanceof FrameContainer))
            {
                // yes - get it as a frame container
                FrameContainer frameContainer = (FrameContainer)parent;
                // The tabs are walked from last to first. This order is also the order in which
                // the caller closes them, so the last element in the list is the frame at tab
                // index 0.
                int n = frameContainer.getTabCount();
                //loop through all tabs in the container
                for(int i = n - 1; i >= 0; --i)
                {
                    // get frame container at i-th
                    DockableFrame dockableFrame = (DockableFrame)frameContainer.getComponentAt(i);
                    // Both groups collect every tab in the container; the group only changes what
                    // the caller does with each one.
                    switch (m_Group) {
                        case RELATED:
                            listResult.add(dockableFrame);
                            break;
                        case PRIMARY:
                            listResult.add(dockableFrame);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return listResult;
    }
    
    /**
     * If floating window is closed in the operating system style (clicking on x there)
     * this method is called and closing all frames is done
     */
    private void closeFloatingFrame(){
        // Uses the current m_ID, which may have been replaced through setNewId since construction.
        DockableFrame frame  = m_DockingManager.getFrame(m_ID);
        // close all child relations
        AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows(frame);
        // hide status bar tip
        AppStatusBarManager.getInstance().setDefault();
        // hide all buttons if visible
        AppToolBarManager.getInstance().setDefault();
        // deactivate controller
        AppLayoutManager.getInstance().deactivateViewByTitle(frame.getTitle());
    }
    /**
     * Sets the new ID for the window to close.
     *
     * @param aId the identifier/title of the frame to close.
     */
    public void setNewId(String aId){
        // Lets one action object be reused for a different frame without rebuilding the button.
        m_ID = aId;
    }
}
