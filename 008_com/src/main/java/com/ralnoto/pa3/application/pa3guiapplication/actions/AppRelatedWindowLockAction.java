/*
 * Toggles a related view window between locked and unlocked each time its title-bar button is
 * pressed. m_LockFlag mirrors the window's lock state and starts unlocked. Each press swaps the
 * action's tooltip text and icon, shows a short balloon message next to the button, and passes the
 * new state to the window through setLocked.
 */
package com.ralnoto.pa3.application.pa3guiapplication.actions;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppRelatedDataViewWindow;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3ToolTipDialog;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines action associated with lock/unlock button action 
 * at Related View  Window.
 * 
 */
public class AppRelatedWindowLockAction extends AbstractAction {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -108228757525971293L;
	
	/**
	 * The Related Window Instance
	 */
	private AppRelatedDataViewWindow m_AppRelatedDataViewWindow;
	
	/**
	 * Flag denoting if window is currently locked or not.
	 */
	private boolean m_LockFlag = false;
	
	/**
	 * Initiate lock icon button action classes, bind it with proper icon and string tip
	 */
	public AppRelatedWindowLockAction(AppRelatedDataViewWindow aAppRelatedDataViewWindow) {
		// The starting tip and icon show the unlocked state, matching m_LockFlag's initial false,
		// so the first press locks the window.
		putValue(SHORT_DESCRIPTION, AppStringFactory.Dialog.BTN_LOCK);
		putValue(SMALL_ICON, AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/pin-unlock-small.png"));
		m_AppRelatedDataViewWindow = aAppRelatedDataViewWindow;
	}
    /**
     * Actions definition in case when button is pushed
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        Object source = e.getSource();
        // The event source must be the title-pane NoFocusButton; any other source makes this cast
        // throw ClassCastException before any state changes.
        BasicDockableFrameTitlePane.NoFocusButton nfb = (BasicDockableFrameTitlePane.NoFocusButton)source;
        
        if(!m_LockFlag){
        	putValue(SHORT_DESCRIPTION, AppStringFactory.Dialog.BTN_UNLOCK);
        	putValue(SMALL_ICON, AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/pin-lock-small.png"));
        	// The balloon is a shared instance, so each press re-anchors it to this button before
        	// it is shown.
        	Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
        	balloon.setSourceComponent(nfb);
        	balloon.setPosition(Pa3ToolTipDialog.TOOLTIP_POSITION.LEFT);
        	balloon.setText(AppStringFactory.Message.RELATED_WINDOW_LOCKED);
        	balloon.setTimeout(2000);
            balloon.showBalloon();
            // The window's state is set first and the flag second, so the next press takes the
            // other branch and reverses both.
            m_AppRelatedDataViewWindow.setLocked(true);
            m_LockFlag = true;
        }else{
        	if(m_LockFlag){
        		putValue(SHORT_DESCRIPTION, AppStringFactory.Dialog.BTN_LOCK);
        		putValue(SMALL_ICON, AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/pin-unlock-small.png"));
        		Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
        		balloon.setSourceComponent(nfb);
        		balloon.setPosition(Pa3ToolTipDialog.TOOLTIP_POSITION.LEFT);
        		balloon.setText(AppStringFactory.Message.RELATED_WINDOW_UNLOCKED);
        		balloon.setTimeout(2000);
        		balloon.showBalloon();
        		// Same steps as the lock branch with the unlock tip, icon and message, which puts
        		// the window back in its starting state.
        		m_AppRelatedDataViewWindow.setLocked(false);
        		m_LockFlag = false;
        	}
        }
    }
}
