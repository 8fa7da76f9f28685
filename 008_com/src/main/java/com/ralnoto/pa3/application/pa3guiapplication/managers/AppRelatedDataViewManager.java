package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.actions.AppDataViewCloseAction;
import com.ralnoto.pa3.application.pa3guiapplication.actions.AppRelatedWindowLockAction;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppRelatedDataViewWindow;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3RelatedDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class to manage the Related Data Views
 */
public final class AppRelatedDataViewManager
{
	private static AppRelatedDataViewManager m_Instance = null;

	private List<AppRelatedDataViewWindow> m_RelatedWindows = new ArrayList<AppRelatedDataViewWindow>();
	private String m_ActiveViewKey = "";
	private DockingManager m_DockingManager = null;

	static final int RELATED_VIEW_WIDTH = 360;
	static final Dimension RELATED_VIEW_DIMENSION = new Dimension(480,800);

	/**
	 * Get the Singleton of the class
	 * @return instance of the class
	 */
	public static AppRelatedDataViewManager getInstance(){
		if(m_Instance == null)
			m_Instance = new AppRelatedDataViewManager();
		return m_Instance;
	}

	/**
	 * Private constructor in order to implement the singleton pattern
	 */
	private AppRelatedDataViewManager(){}
	
	/**
	 * Add the docking manager component to the class
	 * @param aDockingManager 
	 */
	public void setDockingManager(DockingManager aDockingManager){
		m_DockingManager = aDockingManager;
	}

    /**
     * Delete the Related window.
     *
     * @param aRelatedWindowFrame
     *            the Related window frame
     */
    public Pa3Constants.PA3_STATUS deleteRelatedWindow(DockableFrame aRelatedWindowFrame) {
        return deleteRelatedWindow(aRelatedWindowFrame.getKey());
    }

    /**
     * Delete the Related window.
     * 
     * @param aRelatedWindowId
     *            the Related window (window) identifier (Pa3Window)
     */
    public Pa3Constants.PA3_STATUS deleteRelatedWindow(String aRelatedWindowId) {
        // for each view in each window
        for (AppRelatedDataViewWindow rw : m_RelatedWindows) {
            if (rw.getId().equals(aRelatedWindowId)) {
                AppCore.getInstance().getViewManagerPanel().clearSelection();
                AppCore.getInstance().setTitle("");
                AppStatusBarManager.getInstance().setDefault();
                AppToolBarManager.getInstance().setDefault();
                // Returning right after this removal keeps the enhanced for loop from advancing
                // past a structural change, which would otherwise throw
                // ConcurrentModificationException.
                m_RelatedWindows.remove(rw);

                // Listeners are detached while the docking manager drops the frame, so the frame
                // events raised by the removal do not reach the data view handlers; they are
                // attached again straight after.
                AppCore.getInstance().removeDataViewFrameListeners();
                m_DockingManager.removeFrame(rw.getId(), true);
                AppCore.getInstance().addDataViewFrameListeners();
                return Pa3Constants.PA3_STATUS.STATUS_OK;
            }
        }

        return Pa3Constants.PA3_STATUS.STATUS_FAIL;
    }

    /**
     * Gets the parent id from related view.
     *
     * @param aRelatedWindowId
     *            the related window identifier
     * @return the parent id from related view
     */
    public String getParentIdFromRelatedView(String aRelatedWindowId) {
        for (AppRelatedDataViewWindow rw : m_RelatedWindows) {
            if (rw.getId().equals(aRelatedWindowId)) {
                String parentId = rw.getRelatedDataView().getParentId();
                return parentId;
            }
        }

        return null;
    }

	/**
	 * Delete all the Related windows which are children of a specific data view window.
     *
	 * @param aDataViewId the Dataview frame
	 */
    public void deleteAllRelatedWindows(DockableFrame aDataViewId) {
		// Matches are gathered first and deleted in a second pass, because deleteRelatedWindow
		// removes from m_RelatedWindows and doing that inside this loop would break the iteration.
		List<AppRelatedDataViewWindow> toRemoveRwsCollection=new ArrayList<AppRelatedDataViewWindow>();

		//for each Related View in each Related-window
		for(AppRelatedDataViewWindow rw : m_RelatedWindows)
			//if the related view is linked (parent) to the Data View window which is deleted
            if (rw.getRelatedDataView().getParentId()
                    .equals(aDataViewId.getKey()))
				toRemoveRwsCollection.add(rw);
		
		//delete all the related view windows linked to the window which is deleted
		for(AppRelatedDataViewWindow dw:toRemoveRwsCollection)
			this.deleteRelatedWindow(dw.getId());
	}
	
	/**
	 * Delete all the Related windows which are children of a specific data view window.
	 * 
	 * @param aDataViewId
	 *            the Dataview identifier (Pa3Window)
	 */
	public void deleteAllRelatedWindows(String aDataViewId) {
		// Matches are gathered first and deleted in a second pass, because deleteRelatedWindow
		// removes from m_RelatedWindows and doing that inside this loop would break the iteration.
		List<AppRelatedDataViewWindow> toRemoveRwsCollection=new ArrayList<AppRelatedDataViewWindow>();

		//for each Related View in each Related-window
		for(AppRelatedDataViewWindow rw : m_RelatedWindows)
			//if the related view is linked (parent) to the Data View window which is deleted
			if(rw.getRelatedDataView().getParentId().equals(aDataViewId))
				toRemoveRwsCollection.add(rw);
		
		//delete all the related view windows linked to the window which is deleted
		for(AppRelatedDataViewWindow dw:toRemoveRwsCollection)
			this.deleteRelatedWindow(dw.getId());
	}

	/**
	 * Remove all the related windows
	 */
    public void deleteAllRelatedWindows() {
		// The loop works on a copy and the list is emptied only afterwards, so removing frames
		// cannot change the list being iterated. The global title, toolbar and status bar are left
		// as they are here, unlike the single-window delete.
		List<AppRelatedDataViewWindow> tmpWindowsArray = new ArrayList<AppRelatedDataViewWindow>(m_RelatedWindows);
		for (AppRelatedDataViewWindow rw : tmpWindowsArray) {
            m_DockingManager.removeFrame(rw.getId(), true);
		}

		m_RelatedWindows.clear();
	}

	/**
	 * Create and open a Related Freeform window
	 * 
	 * @param aParentDataViewId
	 *            the identifier of the parent Data Window (Pa3Window)
	 * @param aData
	 *            Pa3DataKey of the data to be shown in the Related Data Views
	 * @param aRelatedViewBaseName
	 *            the name of the related view as defined in the application
	 *            resource file and returned as part of view information (Pa3Window)
	 * @return true if the activity was performed successfully
	 */
	public boolean openRelatedWindow(String aParentDataViewId,Pa3DataKey aData,String aRelatedViewBaseName)
	{
		//get the first related windows which is docked to the linked parent data view and it is not locked 
		AppRelatedDataViewWindow relatedWindow = null;
		// Only the first unlocked window of this parent is reused; when every window of the parent
		// is locked, a new window is created further down, so locking keeps a view's current data
		// from being replaced.
		for(AppRelatedDataViewWindow rw : m_RelatedWindows)
            if (rw.getRelatedDataView().getParentId().equals(aParentDataViewId)
                    && rw.getLocked() == false) {
				relatedWindow = rw;
				break;
			}
		
		//get related data view module
		Pa3RelatedDataViewModuleInterface relatedDataViewModule = AppModuleManager.getInstance().getDataViewModuleRelated(aRelatedViewBaseName);
		// The lookup happens after the search so that an unknown view name returns false before
		// any window is touched or created.
		if( relatedDataViewModule == null)
			return false;

		boolean returnStatus;
		if (relatedWindow != null)
		{
            returnStatus = relatedWindow.getRelatedDataView().setData(aData);
            if (returnStatus) {
				// Set window title
				String title = relatedWindow.getRelatedDataView().getTitle();
                relatedWindow.getLinkedFrame().setTitleLabelComponent(
                        createRelatedWindowTitle(title,
                                relatedDataViewModule.getIcon()));

				relatedWindow.getLinkedFrame().setTabTitle(title);

                m_DockingManager.showFrame(relatedWindow.getId(), false);
			}
		}
		else
		{
			relatedWindow = new AppRelatedDataViewWindow(relatedDataViewModule.createRelatedDataView(aParentDataViewId));

            DockableFrame rwFrame = new DockableFrame(relatedWindow.getId(),
                    relatedDataViewModule.getIcon());
            returnStatus = relatedWindow.getRelatedDataView().setData(aData);

			// When setData fails, the new window and frame are dropped and are never added to the
			// list or the docking manager.
			if(returnStatus)
			{
				relatedWindow.setLinkedFrame(rwFrame);
			    
				//save a field into frame in order to recognise if it is a Data View window or a Related View Window
				rwFrame.putClientProperty("FRAME_TYPE", AppCore.FRAME_TYPE.DATA_VIEW_RELATED);

				// set window title
				String title = relatedWindow.getRelatedDataView().getTitle();
                rwFrame.setTitleLabelComponent(createRelatedWindowTitle(title,
                        relatedDataViewModule.getIcon()));

				rwFrame.setTabTitle(title);

				// - configure the window
				// add the content of the related window into the layout of the frame 
                rwFrame.setDefaultEscapeAction(1);
                rwFrame.setDefaultCloseAction(2);
				// The numeric values for the escape action, close action, init mode, init side and
				// available buttons are passed through unchanged to the docking library.
				rwFrame.getContext().setInitMode(4);
				rwFrame.getContext().setInitSide(4);

				rwFrame.getContentPane().setLayout(new BorderLayout());
				rwFrame.setDockedWidth(RELATED_VIEW_WIDTH);
				rwFrame.setAutohideWidth(RELATED_VIEW_WIDTH);
				rwFrame.setPreferredSize(RELATED_VIEW_DIMENSION);
                rwFrame.setAvailableButtons(9);

				rwFrame.setShowContextMenu(false);
                rwFrame.addAdditionalButtonActions(new AppRelatedWindowLockAction(
                        relatedWindow));

                rwFrame.setCloseAction(new AppDataViewCloseAction(
                        relatedWindow.getId(), m_DockingManager,
                        AppDataViewCloseAction.WINDOW_GROUP.RELATED));
				//change icon of the docking frame of the closed window
				rwFrame.setFrameIcon(null);
				
				rwFrame.getContentPane().add(relatedWindow.getRelatedDataView().getContent());			
				rwFrame.setMinimumSize(new Dimension(40,40));				

				// - add the frame to the windows list
				m_RelatedWindows.add(relatedWindow);
				
                // set the related window frame in the Java docking frame
                // manager array
                m_DockingManager.addFrame(rwFrame);

                m_DockingManager.showFrame(relatedWindow.getId(), false);
                // A new related window follows its parent's state: if the parent data view is
                // floating, a window that opened docked is toggled to floating as well.
                if (m_DockingManager.getFrame(aParentDataViewId).isFloated()) {
                    if (rwFrame.isDocked()) {
                        m_DockingManager.toggleState(rwFrame.getKey(), true);
					}
				}
			}
		}

		// The current toolbar search text is applied to the view that was reused or opened, so it
		// shows the same filter as the other views. A failed setData still reaches this step.
		String searchText = AppToolBarManager.getInstance().getSearchText();
		if(searchText!=null && !searchText.equals(""))
			relatedWindow.getRelatedDataView().getDataViewSearchInterface().onToolBarSearchClick(searchText);
		
		return returnStatus;
	}

	/**
	 * Should be executed when a Related Data View is activated.
	 * Create Data View specific menus and buttons
	 * @param aKey identifier of the activated data view (Pa3Window)
	 * @return true if the activity was successful
	 */
    public boolean onRelatedDataViewActivated(String aKey) {
		for( AppRelatedDataViewWindow rw : m_RelatedWindows )
        {
            if (rw.getId().equals(aKey)) {
                // clear the active data view of the layout manager
				AppLayoutManager.getInstance().clearActiveViewId();						

				// Recording the key here lets getActiveView resolve the active related view later;
				// the layout manager's active id was cleared first so only one kind of view is
				// active at a time.
				m_ActiveViewKey = aKey;
				AppToolBarManager.getInstance().createDataViewToolbar(rw.getRelatedDataView());
				AppCore.getInstance().setTitle(rw.getRelatedDataView().getTitle());
				return true;
			}
		}
		return false;
	}	

	/**
	 * Get the current active related data view
	 * @return active related data view
	 */
	public Pa3RelatedDataViewInterface getActiveView(){
		// The key is null after clearActiveView and an empty string at start-up; neither matches a
		// window id, so both return null.
		if(m_ActiveViewKey != null) 
			for(AppRelatedDataViewWindow rw : m_RelatedWindows)
				if(rw.getId().equals(m_ActiveViewKey))
					return rw.getRelatedDataView();
		return null;
	}

	/**
	 * Clear the active related data view
	 */
	public void clearActiveView(){
		// After this call getActiveView returns null until another related view is activated.
		m_ActiveViewKey = null;
	}
	
	/**
	 * Create the Related Window title
	 * @param aRelatedWindowTitle
	 * @param aIcon
	 * @return Related Window Title panel
	 */
	private JPanel createRelatedWindowTitle(String aRelatedWindowTitle,ImageIcon aIcon){	
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
				
		JLabel label = new JLabel(aRelatedWindowTitle);
		// The label's preferred size is taken from its own text, so the title is not clipped.
		label.setPreferredSize(label.getPreferredSize());
		titlePanel.add(new JideLabel(aIcon));
		titlePanel.add(Box.createHorizontalStrut(10));
		titlePanel.add(label);
		
		return titlePanel;
	}

	/**
	 * Get all the related window in the application
	 * @return list of all related window
	 */
	public List<AppRelatedDataViewWindow> getRelatedDataViews()
	{
		// This is the live internal list, not a copy, so changes made by callers change the
		// manager's state.
		return m_RelatedWindows;
	}

    /**
     * Floats every docked related window whose parent is aDataViewId. Frames are picked by their
     * FRAME_TYPE client property, which is compared by reference with the enum constant set in
     * openRelatedWindow.
     */
    public void floatAllRelatedWindows(final String aDataViewId) {
        // float all related windows linked to the Data View window with
        // identifier = aDataViewId
        for (final String frameId : m_DockingManager.getAllFrames()) {

            final DockableFrame frame = m_DockingManager.getFrame(frameId);
            if (frame.getClientProperty("FRAME_TYPE") == AppCore.FRAME_TYPE.DATA_VIEW_RELATED) {

                // The state change is queued on the Event Dispatch Thread, so the docked check and
                // the parent match run later, against the frame state at that time.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // if it is related window and docked
                        if (frame.isDocked() == true) {
                            // if the window is linked to the Data View window
                            if (getRelatedWindow(frameId)
                                            .getRelatedDataView() != null
                                    && getRelatedWindow(frameId)
                                            .getRelatedDataView().getParentId()
                                            .equals(aDataViewId)) {

                                // Listeners are detached during toggle and move, so these
                                // programmatic state changes do not trigger the data view frame
                                // handlers.
                                AppCore.getInstance()
                                        .removeDataViewFrameListeners();
                                m_DockingManager.toggleState(frame.getKey(),
                                        true);
                                m_DockingManager.moveFrame(frameId,
                                        frame.getKey());
                                AppCore.getInstance().addDataViewFrameListeners();
                            }
                        }
                    }
                });
            }
        }
	}
    /**
     * Docks every floating related window whose parent is aDataViewId. It mirrors
     * floatAllRelatedWindows, with the state check inverted.
     */
    public void dockAllRelatedWindows(final String aDataViewId) {
        // dock all related windows linked to the Data View window with
        // identifier = aDataViewId
        for (final String frameId : m_DockingManager.getAllFrames()) {
            final DockableFrame frame = m_DockingManager.getFrame(frameId);
            if (frame.getClientProperty("FRAME_TYPE") == AppCore.FRAME_TYPE.DATA_VIEW_RELATED) {
                // The state change is queued on the Event Dispatch Thread, so the floated check
                // and the parent match run later, against the frame state at that time.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // if it is related window and floated
                        if (frame.isFloated() == true) {
                            // if the window is linked to the Data View window
                            if (getRelatedWindow(frameId)
                                            .getRelatedDataView() != null
                                    && getRelatedWindow(frameId)
                                            .getRelatedDataView().getParentId()
                                            .equals(aDataViewId)) {

                                AppCore.getInstance()
                                        .removeDataViewFrameListeners();

                                m_DockingManager.toggleState(frame.getKey(),
                                        true);
                                m_DockingManager.moveFrame(frameId,
                                        frame.getKey());
                                AppCore.getInstance().addDataViewFrameListeners();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Gets the related window.
     *
     * @param aFrameKey
     *            the frame key
     * @return the related window
     */
    private AppRelatedDataViewWindow getRelatedWindow(String aFrameKey) {
        // Returns null when no window has this id, so a frame with the related type that is not in
        // the list yields null here.
        for (AppRelatedDataViewWindow rw : m_RelatedWindows)
            if (rw.getId().equals(aFrameKey))
                return rw;
        return null;
	}
}
