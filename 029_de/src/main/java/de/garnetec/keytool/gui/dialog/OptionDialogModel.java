/*
 * Holds the settings behind the options dialog. The constructor builds one Properties set from the
 * connected keys and wraps it together with a snapshot of its starting values. It then hands the
 * same live Properties object to the dialog and to every option panel. storeDataToProperties later
 * merges the dialog's and panels' values back into the wrapper, hasChangedData compares them with
 * the snapshot, and undoChanges writes the snapshot back. All three calls need the wrapper, so
 * they work only after the constructor has run initProperties.
 */
package de.garnetec.keytool.gui.dialog;

import de.ixsavio.tools.gui.comboboxmodel.NameWrapper;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Dialog data model.
 */
public class OptionDialogModel {
	
    /**
     * Cache with all known panels for navigation
     */
    private Hashtable cache = new Hashtable();
    private ArrayList downloadDataList = new ArrayList();

    private ArrayList optionPanels;
    private Translation translation;
    private NameWrapper[] filenameSchemes = new NameWrapper[0];
    private OptionDialog optionDialog;
    private JPanel optionPanelContainer = new JPanel();

    private Properties properties = new Properties();
    private PropertyWrapper propertyWrapper;
    

    /**
     * Konstruktor with a {@link de.garnetec.keytool.gui.dialog.OptionDialog} and the translation
     * in the constructor.
     *
     * @param optionDialog option dialog
     * @param downloadDataIfs to set dialog properties
     * @param optionPanel {@link java.util.ArrayList} with {@link OptionPaneIf}
     * @param translation translation
     */
    public OptionDialogModel(OptionDialog optionDialog, ArrayList downloadDataIfs,  ArrayList optionPanel, Translation translation){
        this.translation = translation;
        this.optionPanels = optionPanel;
        this.optionDialog = optionDialog;
        this.downloadDataList = downloadDataIfs;
        
        initFilenameSchemes();

        optionPanelContainer.setLayout(new GridBagLayout());
        optionDialog.setOptionDialogModel(this);
        optionDialog.setOptionPanel(optionPanelContainer);
        for (int i = 0; i < optionPanel.size(); i++) {
        	// The flag is true only for the last panel; with three panels, only index 2 passes
        	// true.
        	optionDialog.addOptionPanel((OptionPaneIf)optionPanel.get(i), (i == optionPanel.size()-1)?true:false);
		}
        initProperties();
    }

    
    public boolean hasChangedData(){
        // True when any key was added, dropped or changed against the starting snapshot, since the
        // wrapper compares the two sets in both directions.
        return propertyWrapper.hasChangedValues();
    }

    /**
     * Get the filename schemes
     *
     * @return NameWrapper[] with file schemes names
     */
    public NameWrapper[] getFilenameSchemes() {
        return filenameSchemes;
    }

    public Properties getProperties(){
    	return propertyWrapper.getProperties();
    }
    
    protected void storeDataToProperties(){
    	// The dialog's values merge first, then each panel's in list order, so when two sources
    	// set the same key the later panel wins; merging only adds or overwrites and never removes
    	// a key.
    	propertyWrapper.setProperties(optionDialog.getProperties());
    	for ( int i = 0; i < optionPanels.size(); i++){
    		propertyWrapper.setProperties(((OptionPaneIf)optionPanels.get(i)).getProperties());
    	}
    }
    
    private void initFilenameSchemes() {
        this.filenameSchemes = new NameWrapper[3];
        
        filenameSchemes[0] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_EUROPE"), new Integer(0));
        filenameSchemes[1] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_FRANCE"), new Integer(1));
        filenameSchemes[2] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_SPAIN"), new Integer(2));
    }

   
    private void initProperties() {
    	
    	for (int i = 0; i < downloadDataList.size(); i++){
            // Only keys of these seven kinds count, and each match replaces the whole set instead
            // of merging, so with several matching keys the last one in the list decides every
            // setting.
            if (((DownloadDataIf)downloadDataList.get(i)).isDownloadKey_II() ||
                    ((DownloadDataIf)downloadDataList.get(i)).isTISCompactKey_II() ||
                    ((DownloadDataIf)downloadDataList.get(i)).isInspectionkey() || 
                    ((DownloadDataIf)downloadDataList.get(i)).isTISCompactKey_AETR() || 
                    ((DownloadDataIf)downloadDataList.get(i)).isTISCompactKey_III()||
                    ((DownloadDataIf)downloadDataList.get(i)).isWorkshopkey() ||
                    ((DownloadDataIf)downloadDataList.get(i)).isWorkshopkeyAETR()) {            
	    		// Copied so that the filename scheme entry and later edits do not write into the
	    		// key's own Properties object.
	    		properties = copyProperties(((DownloadDataIf)downloadDataList.get(i)).getProperties());
	            int nameScheme = ((DownloadDataIf)downloadDataList.get(i)).getNamingConvention();         
                properties.put("keytool.common.filenamescheme", Integer.toString(nameScheme));
	        }
    	}
    	
    	// Default archive path
    	if (properties.getProperty("keytool.common.archivepath") == null) {
    		// Applied when the chosen key set no archive path, and also when no key matched, in
    		// which case properties is still the empty set from the field.
    		properties.put("keytool.common.archivepath","C:\\Workshopkey\\DownloadArchive");
    	}
    	
    	// Copy property
    	propertyWrapper = new PropertyWrapper(properties);
    	
    	// set properties
    	optionDialog.setProperties(propertyWrapper.getProperties());
    	for ( int j = 0; j < optionPanels.size(); j++){
    		OptionPaneIf optionPaneIf = (OptionPaneIf)optionPanels.get(j);
    		optionPaneIf.setProperties(propertyWrapper.getProperties());
    	}
    }
    
    public Properties copyProperties(Properties src){
    	Properties prop = new Properties();        
		// keys() lists only entries stored directly in src, so its defaults are not copied; the
		// values are shared, not cloned.
		Enumeration keys = src.keys();
		while( keys.hasMoreElements()){
            Object propKey = keys.nextElement();
            prop.put(propKey, src.get(propKey));
		}
    	
    	
    	return prop;
    }
    
    /**
     * Setting the start values
     */
    public void undoChanges(){
    	// Writes the starting values back over the current ones; keys absent at the start stay in
    	// place.
    	propertyWrapper.resetProperties();
    }

    /**
     *  Checks that no TIS-Compact II key is connected
     *  
     *  @return boolean
     */
    public boolean isOnlyDownloadkeyIIConnected(){
    	boolean retVal = true;
    	int i = 0;
    	// Stops at the first TIS-Compact II entry and returns false; an empty list gives true.
    	while ( i < this.downloadDataList.size() && retVal){
    		retVal = (!((DownloadDataIf)downloadDataList.get(i)).isTISCompactKey_II());
    		i++;
    	}
    	return retVal;
    }
}
