package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AppLayoutViewsToolBar extends JPanel 
{

	private static final long serialVersionUID = 7020402090602070111L;
	
	/**
	 * Represents the combo box for adding a new view of a module.
	 */
	JComboBox<Object> m_ViewComboBox;
	
	/**
	 * Represents the list of available module names.
	 */
	Set<String> m_ModuleNames;
	
	/**
	 * Represents the button for removing the selected view from the ToolBar 
	 */
	JideButton m_LayoutNameRem;
	
	/**
	 * Represents the button for duplicate the selected view in the ToolBar
	 */
	JideButton m_LayoutNameApply;

	/**
	 * Default constructor
	 */
	public AppLayoutViewsToolBar() 
	{
		setLayout(new BorderLayout( ));
		JToolBar toolBar = new JToolBar( );
		JPanel tmpLeftPanel = new JPanel( );
		JPanel tmpRightPanel = new JPanel( );
		final AppLayoutManager layoutManager = AppLayoutManager.getInstance();
		
		// A LinkedHashSet keeps insertion order, so the placeholder stays first and module names
		// appear once in the order they are returned.
		m_ModuleNames = new LinkedHashSet<>( );
	    m_ViewComboBox = new JComboBox<>( ); 
	    m_ViewComboBox.setName("ComboBox_NewView");
	    m_ViewComboBox.setFocusable(false);
	    m_ViewComboBox.setPreferredSize(new Dimension(120,22));
	    // The placeholder is index 0 until the popup opens; popupMenuWillBecomeVisible relies on
	    // it being at that position.
	    m_ViewComboBox.addItem(AppStringFactory.ToolBar.NEW_VIEW);
	    updateModuleList();
		m_ViewComboBox.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent aPopupMenuEvent) 
			{
				// hide the "new view" placeholder entry while the list is shown
				((JComboBox<Object>) aPopupMenuEvent.getSource()).removeItemAt( 0);
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent aPopupMenuEvent) 
			{
				// Rebuilds the model, restoring the placeholder at index 0 and refreshing the
				// modules after the popup closes; if the model is not rebuilt, the placeholder
				// is put back at index 0.
				updateModuleList();
				JComboBox<Object> comboBox = (JComboBox<Object>) aPopupMenuEvent.getSource();
				if( comboBox.getItemCount() == 0 || !AppStringFactory.ToolBar.NEW_VIEW.equals( comboBox.getItemAt( 0)))
				{
					comboBox.insertItemAt( AppStringFactory.ToolBar.NEW_VIEW, 0);
				}
			}
			
			@Override
		    public void popupMenuCanceled(PopupMenuEvent aPopupMenuEvent) 
			{
		    	
		    }
		});
		
	    
	    //Duplicate View Button
	    m_LayoutNameApply = new JideButton(  AppImageFactory.getImageIcon( "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/copy_layout.png"));
	    m_LayoutNameApply.setName("Button_DuplicateView");
	    m_LayoutNameApply.setToolTipText(AppStringFactory.ToolBar.DUPLICATE_VIEW_TOOLTIP);
	    m_LayoutNameApply.setFocusable(false);
	    m_LayoutNameApply.setEnabled(false);
	    m_LayoutNameApply.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent aEvent) 
			{
				if(!layoutManager.duplicateSelectedView())
				{
					// Shown when duplicateSelectedView reports false.
					Pa3PopupDialog dlg = new Pa3PopupDialog( Pa3StringFactory.Message.WARNING, AppStringFactory.Message.SELECT_VIEW_DUPLICATE, null, 1, Pa3PopupDialog.ICON_TYPE.PA3_MSG_ICON_WARNING);
					dlg.showMsgDialog();
				}
				
			}
		});
	    //Remove View Button
	    m_LayoutNameRem = new JideButton(  AppImageFactory.getImageIcon ( "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/delete_the_selected_view.png"));
	    m_LayoutNameRem.setName("Button_RemoveView");
	    m_LayoutNameRem.setToolTipText(AppStringFactory.ToolBar.REMOVE_VIEW_TOOLTIP);
	    m_LayoutNameRem.setFocusable(false);
	    m_LayoutNameRem.setEnabled(false);
	    m_LayoutNameRem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent aEvent) 
			{
				// 4 is the result of the "yes" answer
				if ( 4 == 
					Pa3PopupDialog.showMsgDialogPredefined( Pa3PopupDialog.DIALOG_TYPE.SIMPLE_QUESTION_DIALOG, AppStringFactory.Message.DELETE_VIEW_CONFIRMATION))
				{
					layoutManager.removeSelectedView();
				}
			}
		});

		tmpLeftPanel.add(m_ViewComboBox);
	    tmpLeftPanel.add(m_LayoutNameApply);
	    tmpLeftPanel.add(m_LayoutNameRem);
		
	    add(tmpLeftPanel,BorderLayout.WEST);
		add(tmpRightPanel,BorderLayout.EAST);
		
		setName(this.getClass().getSimpleName());
		// Adding this panel to the toolbar sets the toolbar as its parent; the toolbar is not kept
		// or placed anywhere else here.
		toolBar.add(this);
	}
	
	public boolean updateModuleList( )
	{
		AppDataStoreManagerInterface dataStore = AppDataStore.getInstance( );
		boolean isAnyPluginAvailable = false;
		// When no data store is open, the current combo box items stay as they are and false is
		// returned.
		if( dataStore.isCurrentlyOpen( ))
		{
			List<Pa3KeyDescriptor> dataStoreKeyDescriptors = dataStore.getAvailableKeyDescriptors();
			AppModuleManager pluginManager = AppModuleManager.getInstance( );

			m_ModuleNames.clear( );
			Set<Pa3PrimeDataViewModuleInterface> modules = pluginManager.getDataViewModules( );
			// Added before the modules so the placeholder is always at index 0 of the new model.
			m_ModuleNames.add( AppStringFactory.ToolBar.NEW_VIEW);
			for ( Pa3PrimeDataViewModuleInterface module : modules )
			{
				// Only enabled modules with data for the open store's keys are listed; the return
				// value is true if at least one qualifies.
				if( module.isEnabled( ) && module.isDataAvailable( dataStoreKeyDescriptors ))
				{
					isAnyPluginAvailable = true;
					m_ModuleNames.add( module.getName( ));
				}
			}
			// Items are cleared from the old model before it is replaced.
			m_ViewComboBox.removeAllItems();
			m_ViewComboBox.setModel( new DefaultComboBoxModel<Object>( m_ModuleNames.toArray( ))
			{
				private static final long serialVersionUID = -8622975442516955947L;

				// choosing a module from the open list adds a new view instead of changing the selection
				@Override
				public void setSelectedItem( Object aObject )
				{
					// Selection changes made while the popup is closed, including the ones Swing
					// makes while setting up the model, are ignored, so the shown item stays at
					// the placeholder and no view is added.
					if( m_ViewComboBox.isPopupVisible( ))
					{
						// Every item picked from the open list is passed as a view name.
						AppLayoutManager.getInstance( ).addNewViewToLayout(( String )aObject );
					}
				}
			});
		}
		return isAnyPluginAvailable;
	}
	
	/**
	 * Method to enable or disable removeSelected button.
	 *  
	 * @param aEnabled represents {@link Boolean} value.
	 */
	public void enableRemove( final boolean aEnabled)
	{
		m_LayoutNameRem.setEnabled( aEnabled);
	}
	
	/**
	 * Method to enable or disable duplicateSelected button.
	 * 
	 * @param aEnabled represents {@link Boolean} value.
	 */
	public void enableDuplicate( final boolean aEnabled)
	{
		m_LayoutNameApply.setEnabled( aEnabled);
	}
	
	/**
	 * Method to enable or disable the view combo box.
	 * 
	 * @param aEnabled represents {@link Boolean} value.
	 */
	public void enableComboBox( final boolean aEnabled)
	{
		m_ViewComboBox.setEnabled( aEnabled);
		// The editor component is enabled along with the combo box so both stay in step.
		m_ViewComboBox.getEditor().getEditorComponent().setEnabled( aEnabled);
	}
}
