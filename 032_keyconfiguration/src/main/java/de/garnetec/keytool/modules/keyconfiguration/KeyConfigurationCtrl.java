/*
 * Routes events from the key configuration panel and its tree to the panel and to the
 * KeyConfiguration model. actionPerformed dispatches button and checkbox commands; tree selection
 * changes first store the previously selected configuration and then load the new one; focus and
 * date item events validate the last-days and from/to fields. The four time-range setters call
 * each other so that selecting one clears the other three. setConfigPanel must be called before
 * events that touch the panel arrive. While suppressEvents has been called more often than
 * resumeEvents, the event callbacks return at once, so widgets can be changed in code without
 * re-entering these handlers.
 */
package de.garnetec.keytool.modules.keyconfiguration;

import com.jidesoft.combobox.DateComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class KeyConfigurationCtrl implements ActionListener, TreeWillExpandListener,
		TreeSelectionListener, FocusListener, ItemListener
{
	KeyConfigurationPanel configPanel;
	KeyConfiguration keyConfiguration;
	/**
	 * Path last handled by valueChanged; the fallback branch of actionPerformed reselects it.
	 */
	TreePath selectedPath = null;
	/**
	 * Nesting counter: events are ignored while it is above zero.
	 */
	private int suppressDepth = 0;
	
	public KeyConfigurationCtrl(KeyConfiguration keyConfiguration)
	{
		this.keyConfiguration = keyConfiguration;
	}

	public void setConfigPanel(KeyConfigurationPanel configPanel)
	{
		this.configPanel = configPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (suppressDepth > 0)
			return;
        String cmd = e.getActionCommand();
        if (cmd.equals("ACTIVITIES"))
        {
        	setActivitiesSelected(((JCheckBox)e.getSource()).isSelected());
        }
        else if (cmd.equals("CHANGE_DOWNLOAD_TYPE"))
        {
        	setDownloadTypeEnabled(configPanel.isSelectiveDownloadSelected());
        }
        else if (cmd.equals("FROMTO"))
        {
        	setFromToSelected(((JRadioButton)e.getSource()).isSelected());
        }
        else if (cmd.equals("LASTDAYS"))
        {
        	setLastDaysSelected(((JRadioButton)e.getSource()).isSelected());
        }
        else if (cmd.equals("LASTDOWNLOAD"))
        {
        	setLastDownloadSelected(((JRadioButton)e.getSource()).isSelected());
        }
        else if (cmd.equals("ALL"))
        {
        	setAllSelected(((JRadioButton)e.getSource()).isSelected());
        }
        else if(cmd.equals("CAR_SPECIFIC_CONFIG"))
        {
        	setDefaultConfig(false);
        }
        else if(cmd.equals("DFAULT_CONFIG"))
        {
        	setDefaultConfig(true);
        }
        else if(cmd.equals("CREATE_VEHICLE"))
        {
        	keyConfiguration.createNewVehicle();
        }
        else if(cmd.equals("RESET_ALL"))
        {
        	keyConfiguration.resetAll();
        }
        else if(cmd.equals("DELETE_VEHICLE"))
        {
        	keyConfiguration.deleteVehicle();
        }
        else if(cmd.equals("STORE_CONFIG"))
        {
        	keyConfiguration.store(true);
        }
        else if(cmd.equals("CHANGE_PW_DOWNLOADKEY"))
        {
        	keyConfiguration.changePassword();
        }
        else if(cmd.equals("SET_PW_PROTECTION"))
        {
        	keyConfiguration.protectKey();
        }
        else if(cmd.equals("SET_LANGUAGE_KEY"))
        {
        	keyConfiguration.setLanguageKey();
        }
        else if(cmd.equals("MASSMEMORY_DOWNLOAD_GROUPING"))
        {
        	updateMassMemoryGrouping(((JCheckBox)e.getSource()).isSelected());
        }
        else if(cmd.equals("VDO_DOWNLOAD_GROUPING"))
        {
        	updateVdoDownloadGrouping(((JCheckBox)e.getSource()).isSelected());
        }        
        else if(cmd.equals("DRIVERCARD"))
        {
        	updateDriverCardGrouping(((JCheckBox)e.getSource()).isSelected());
        }        
        else
		{
			// Any command not matched above, including EVENTFAULTS, DETAILEDSPEED, TECHNICALDATA
			// and VDO_DOWNLOAD, reselects the remembered tree node.
			keyConfiguration.reselectTreeNode(selectedPath);
        }
        // These commands change a grouping or detail checkbox, so the overview checkbox is
        // recomputed afterwards.
        if (cmd.equals("ACTIVITIES") || cmd.equals("EVENTFAULTS") || 
        		cmd.equals("DETAILEDSPEED") || cmd.equals("TECHNICALDATA") || 
        		cmd.equals("DRIVERCARD") || cmd.equals("VDO_DOWNLOAD") ||
        		cmd.equals("MASSMEMORY_DOWNLOAD_GROUPING") || cmd.equals("VDO_DOWNLOAD_GROUPING"))
        {
            refreshDetailSelection();
        }
	}

	private void updateDriverCardGrouping(boolean selected)
	{
		// At least one of driver card, mass memory and VDO grouping stays checked: unchecking
		// driver card while the other two are unchecked re-checks it.
		boolean atLeastOneOtherGroupingSelected = configPanel.isMassMemorySelected() || configPanel.isVdoGroupingSelected();
		if (selected || atLeastOneOtherGroupingSelected)
        	configPanel.setDriverCardSelected(selected);
        else
        	configPanel.setDriverCardSelected(true);
	}

	/**
	 * Shows or hides the VDO panel; if unchecking would leave no grouping checked, the VDO
	 * grouping box is re-checked and the panel visibility is left as it is.
	 */
	private void applyVdoGrouping(boolean selected)
	{
		boolean atLeastOneOtherGroupingSelected = configPanel.isDriverCardSelected() || configPanel.isMassMemorySelected();
		if (selected || atLeastOneOtherGroupingSelected)
			configPanel.setVdoPanelVisible(selected);
        else
        	configPanel.setVdoGroupingSelected(true);
	}

	/**
	 * Same rule as the VDO grouping, applied to the mass memory checkbox and the data type panel.
	 */
	private void updateMassMemoryGrouping(boolean selected)
	{
		boolean atLeastOneOtherGroupingSelected = configPanel.isDriverCardSelected() || configPanel.isVdoGroupingSelected();
		if (selected || atLeastOneOtherGroupingSelected)
			configPanel.setDataTypePanelVisible(selected);
        else
        	configPanel.setMassMemorySelected(true);
	}

	/**
	 * Overview is checked exactly when VDO grouping or mass memory is checked.
	 */
	private void refreshDetailSelection()
	{
        configPanel.setOverviewSelected(configPanel.isVdoGroupingSelected() || 
        		configPanel.isMassMemorySelected());
    }

	public void setDefaultConfig(boolean isDefaultSelected)
	{
		configPanel.setCarSpecificPanelVisible(!isDefaultSelected);
	}

    
    /**
     * Selecting one option calls the other three setters with false; those never recurse because
     * they only recurse on true, e.g. setFromToSelected(true) leads to setLastDaysSelected(false)
     * and stops there.
     */
    public void setFromToSelected(boolean selected)
    {
    	configPanel.setTimeRangeSelected(selected);
    	if(selected)
    	{
    		setLastDaysSelected(!selected);
    		setLastDownloadSelected(!selected);
    		setAllSelected(!selected);    		
    	}
    	// The from and to date fields are enabled only while this option is selected.
    	configPanel.setTimeRangeDatesEnabled(selected);
    }

    public void setLastDaysSelected(boolean selected)
    {
    	configPanel.setLastDaysRadioSelected(selected);
    	if(selected)
    	{
    		setFromToSelected(!selected);
    		setLastDownloadSelected(!selected);
    		setAllSelected(!selected);
    	}
    	configPanel.setLastDaysFieldEnabled(selected);
    }
    
    public void setLastDays(String lastDays)
    {
    	configPanel.setLastDaysText(lastDays);
    }
    
    public void setFromDate(Date from)
    {
    	configPanel.setFromDate(from);
    }

    public void setToDate(Date to)
    {
    	configPanel.setToDate(to);
    }

    /**
     * Unlike from/to and last days, this option has no input field to enable.
     */
    public void setLastDownloadSelected(boolean selected)
    {
    	configPanel.setSinceLastDownloadSelected(selected);
    	if(selected)
    	{
    		setFromToSelected(!selected);
    		setLastDaysSelected(!selected);
    		setAllSelected(!selected);
    	}
    }

    public void setAllSelected(boolean selected)
    {
    	configPanel.setAllActivitiesSelected(selected);
    	if(selected)
    	{
    		setFromToSelected(!selected);
    		setLastDaysSelected(!selected);
    		setLastDownloadSelected(!selected);    		
    	}
    }
    
    /**
     * Enables or disables every detail checkbox together; when disabled, everything is checked and
     * the time range is fixed to "all" with its controls disabled.
     */
    public void setDownloadTypeEnabled(boolean enable)
    {
    	configPanel.setActivitiesEnabled(enable);
        configPanel.setDriverCardEnabled(enable);
        configPanel.setDetailedSpeedEnabled(enable);
        configPanel.setEventFaultsEnabled(enable);
        configPanel.clearVdoSelections(enable);
        configPanel.setTechnicalDataEnabled(enable);
        configPanel.setVdoGroupingEnabled(enable);
        configPanel.setMassMemoryEnabled(enable);
        configPanel.setVdo168Enabled(enable);
        configPanel.setVdoProfilesEnabled(enable);
        configPanel.setVdoStatusEnabled(enable);
        configPanel.setVdoTraceEnabled(enable);

        if (!enable)
        {
            // These calls go through the grouping rules, so mass memory and VDO grouping end up
            // checked with their panels shown.
            setGroupingSelected(true);
            updateVdoDownloadGrouping(true);
            configPanel.setActivitiesSelected(true);
            setActivitiesSelected(true);
            configPanel.setDriverCardSelected(true);
            configPanel.setDetailedSpeedSelected(true);
            configPanel.setEventFaultsSelected(true);
            configPanel.setOverviewSelected(true);
            configPanel.setVdoBoxesSelected(true);
            configPanel.setTechnicalDataSelected(true);
            configPanel.setTimeRangeEnabled(enable);
            configPanel.setTimeRangeDatesEnabled(enable);
            configPanel.setLastDaysEnabled(enable);
            configPanel.setLastDaysFieldEnabled(enable);
            configPanel.setSinceLastDownloadEnabled(enable);
            configPanel.setAllActivitiesEnabled(enable);
            configPanel.setAllActivitiesSelected(true);
        }
        else
        {
            // When re-enabled, the time-range controls follow whatever the panel reports for
            // isMassMemoryAndActivities.
            setActivitiesSelected(configPanel.isMassMemoryAndActivities());
        }
    }
    
    /**
     * Turns the time-range controls on or off together with the activities option.
     */
    public void setActivitiesSelected(boolean enable)
    {
    	configPanel.setTimeRangePanelVisible(enable);
    	configPanel.setTimeRangeEnabled(enable);
        configPanel.setTimeRangeDatesEnabled(enable);
        configPanel.setLastDaysEnabled(enable);
        configPanel.setLastDaysFieldEnabled(enable);
        configPanel.setSinceLastDownloadEnabled(enable);
        configPanel.setAllActivitiesEnabled(enable);
    	
    	if(!enable) 
    	{
    		// While activities are off, the panel's hidden time-range option is selected.
    		configPanel.setHiddenTimeRangeSelected(!enable);
    	} 
    	else 
    	{
           	// Re-applies the selected option, checked in the order all, from/to, last days, since
           	// last download, so its field enabling is restored.
           	if(configPanel.isAllActivitiesSelected())
        	{
        		setFromToSelected(!enable);
        		setLastDaysSelected(!enable);
        		setLastDownloadSelected(!enable);
        		setAllSelected(enable);
        	}
            else if(configPanel.isTimeRangeSelected())
            {
            	setFromToSelected(enable);
            	setLastDaysSelected(!enable);
            	setLastDownloadSelected(!enable);
            	setAllSelected(!enable);
            }
            else if(configPanel.isLastDaysSelected())
            {
            	setFromToSelected(!enable);
            	setLastDaysSelected(enable);
            	setLastDownloadSelected(!enable);
            	setAllSelected(!enable);
            }
            else if(configPanel.isSinceLastDownloadSelected())
            {
            	setFromToSelected(!enable);
            	setLastDaysSelected(!enable);
            	setLastDownloadSelected(enable);
            	setAllSelected(!enable);
            }
        	else
        	{
        		// With no option selected, "all" is selected on the panel directly.
        		configPanel.setAllActivitiesSelected(true);
        	}
    	}
    }

    /**
     * Hiding the configuration panel always leaves the car-specific panel visible.
     */
    public void setEventSelectionEnabled(boolean enable)
    {
    	configPanel.setConfigPanelVisible(enable);
    	if (!enable)
    		configPanel.setCarSpecificPanelVisible(true);
    }

	public void setCheckboxSelected(boolean select)
	{
		configPanel.setCarSpecificMode(select);
	}

	/**
	 * Sets the panel's activities checkbox and then updates the time-range controls to match.
	 */
	public void setSpeedDetailsSelected(boolean check)
	{
		configPanel.setActivitiesSelected(check);
		setActivitiesSelected(check);
	}

	/**
	 * Each of the setters below forwards to a single panel setter whose name differs from the
	 * method's own.
	 */
	public void setTechnicalDataSelected(boolean check)
	{
		configPanel.setDriverCardSelected(check);
	}

	public void setEventFaultsSelected(boolean check)
	{
		configPanel.setDetailedSpeedSelected(check);
	}
	
	public void setVehicleDataSelected(boolean check)
	{
		configPanel.setEventFaultsSelected(check);
	}
	
	public void setOptionsEnabled(boolean check)
	{
		configPanel.setOverviewSelected(check);
	}
	
	public void setDownloadKeySelected(boolean check)
	{
		configPanel.setVdoBoxesSelected(check);
	}

	public void setDetailedSpeedSelected(boolean check)
	{
		configPanel.setTechnicalDataSelected(check);
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{
		// Neither tree-will callback ever throws, so expansion and collapse are never vetoed.
		if (suppressDepth > 0)
			return;
	}

	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{
		if (suppressDepth > 0)
			return;
	}

	/**
	 * Calls nest: two suppressEvents and one resumeEvents leave the depth at 1, so every suppress
	 * needs a matching resume.
	 */
	public void suppressEvents()
	{
		suppressDepth++;
	}
	
	public void resumeEvents()
	{
		suppressDepth--;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		if (suppressDepth > 0)
			return;
		TreePath path = e.getPath();
		TreePath oldPath = e.getOldLeadSelectionPath();
		int pathCount = path.getPathCount();
		// The old configuration is stored before the new one is loaded, so edits are kept when the
		// user moves to another node.
		keyConfiguration.storeSelectedConfig(oldPath, false);
		// The path count includes the root: 1 is the root itself and leads to home, 2 a direct
		// child, more than 2 a deeper node that also shows the configuration.
		if (pathCount == 2)
		{
			keyConfiguration.updateSelectedConfig(path);
		}
		else if (pathCount > 2)
		{
			configPanel.showConfiguration(true);
			keyConfiguration.updateSelectedConfig(path);
		}
		else
		{
			keyConfiguration.home();
		}
		selectedPath = path;
	}

	public void focusGained(FocusEvent e)
	{
	}

	public void focusLost(FocusEvent e)
	{
		if (suppressDepth > 0)
			return;
		// Dispatches on the component name: LASTDAYS validates the day count, FROMTO_TO and
		// FROMTO_FROM validate the range with true and false respectively.
		String compName = e.getComponent().getName();
		if (compName.equals("LASTDAYS"))
		{
			configPanel.validateLastDays();
		}
		else if (compName.equals("FROMTO_TO"))
		{
			configPanel.validateFromToRange(true);
		}
		else if (compName.equals("FROMTO_FROM"))
		{
			configPanel.validateFromToRange(false);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (suppressDepth > 0)
			return;
		String compName = ((DateComboBox)e.getSource()).getName();
		// Events with no item are ignored.
		if (e.getItem() == null)
			return;
		if (compName.equals("FROMTO_TO"))
		{
			configPanel.validateFromToRange(true);
		}
		else if (compName.equals("FROMTO_FROM"))
		{
			configPanel.validateFromToRange(false);
		}
	}

	/**
	 * Sets the checkbox first, then applies the grouping rule, which re-checks it if no other
	 * grouping would stay checked.
	 */
	public void setGroupingSelected(boolean check)
	{
		configPanel.setMassMemorySelected(check);
		updateMassMemoryGrouping(check);
	}

	/**
	 * Same pattern for VDO grouping: the checkbox is set, then the at-least-one-grouping rule may
	 * re-check it.
	 */
	public void updateVdoDownloadGrouping(boolean check)
	{
		configPanel.setVdoGroupingSelected(check);
		applyVdoGrouping(check);
	}

	/**
	 * The remaining setters each forward to one VDO checkbox setter on the panel.
	 */
	public void setVehicleSelected(boolean check)
	{
		configPanel.setVdoOverviewSelected(check);
	}

	public void setTripsSelected(boolean check)
	{
		configPanel.setVdo168Selected(check);
	}
	
	public void setDistanceSelected(boolean check)
	{
		configPanel.setVdoProfilesSelected(check);
	}

	public void setRemoteDownloadSelected(boolean check)
	{
		configPanel.setVdoStatusSelected(check);
	}

	public void setNotesSelected(boolean check)
	{
		configPanel.setVdoTraceSelected(check);
	}
}
