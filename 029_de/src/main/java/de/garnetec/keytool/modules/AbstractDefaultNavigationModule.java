/*
 * Builds and maintains a navigation tree of downloaded files, with the root at depth 0, then
 * drive, equipment-type, equipment (vin/vrn) and file nodes at depths 1 to 4. Group and file nodes
 * are cached in groupNodeHashFolder under keys built from their ancestors' texts, and drive nodes
 * in driveNodes, so repeated adds reuse existing nodes; deselectModule and removedDrivesAvailable
 * clear these caches. File operations on the selected subtree are sent to the event dispatcher as
 * property maps, and removedFileDetected then prunes emptied branches. Existence checks read the
 * download, card download and quick-check folders. Equipment nodes can be filled lazily by
 * replacing a "..." placeholder child, and the class also copies configuration files between
 * drives and opens a web link.
 */
package de.garnetec.keytool.modules;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.gui.treenode.EpsilonMutableTreeNode;
import de.ixsavio.tools.gui.treenode.FileExistsAndIsArchived;
import de.garnetec.keytool.exception.NodeNotFoundException;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.helper.Equipment;
import de.garnetec.keytool.gui.helper.FileOperation;
import de.garnetec.keytool.gui.helper.NodeWrapper;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.renderer.EquipmentTypeDataWrapper;
import de.garnetec.keytool.modules.renderer.UserObject;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * this is the general class for controlling all navigation modules.
 */
public abstract class AbstractDefaultNavigationModule extends AbstractModule {

	/**
	 * Used by copyConfigFiles to copy files between drives; this class never assigns it, so it has
	 * to be set before that method runs.
	 */
	protected FileOperation fileOperation;
	
	/**
	 * Shared instance that supplies the icon URL strings for each equipment type and state, and
	 * that createTreeNode uses to load them as ImageIcons.
	 */
	IconHandling iconHandling = IconHandling.getInstance(); 
		
			
	/**
	 * the root tree node
	 */
	protected DefaultMutableTreeNode root;
		
	
	/**
	 * the default tree model
	 */
	protected DefaultTreeModel defaultTreeModel;

		
	/**
	 * tree used by the navigation
	 */
	protected JTree tree;
	
	
	/**
	 * temporary storage of the tree nodes,
	 * accessible over a key built from the node path
	 */
	protected Hashtable groupNodeHashFolder = new Hashtable();
	
	
	/**
	 * stores all drive nodes
	 */
	protected Hashtable driveNodes = new Hashtable();
		
		
	/**
	 * command constants
	 */
	public static final String STR_CMD_ARCHIVE_DOWNLOAD_FILE = "ARCHIVE";
	public static final String STR_CMD_COPY_DOWNLOAD_FILE = "COPY";
	public static final String STR_CMD_MOVE_DOWNLOAD_FILE = "MOVE";
	public static final String STR_CMD_DELETE_DOWNLOAD_FILE = "DELETE";
	public static final String STR_CMD_SIGNATURE_CHECK = "SIGNATURE_CHECKING";
		
	
	/**
	 * name of dummy node
	 */
	protected static final String NAME_DUMMY_NODE = "...";
	
	
    protected Collection treeNodeRetrieverIfs = new LinkedList();
    
	
	  
	/**
	 * general constructor for subclasses
	 * 
	 * @param translation
	 * @param moduleProperties
	 * @param mainFrame
	 * @param keyToolEventDispatcher
	 * @param licenseHandler
	 */
	public AbstractDefaultNavigationModule(Translation translation,
			Module moduleProperties, JFrame mainFrame,
			KeyToolEventDispatcherInterface keyToolEventDispatcher,
			LicenseIf licenseHandler) {
		super(translation, moduleProperties, mainFrame, keyToolEventDispatcher,
				licenseHandler);	
	}

	
		
	/**
	 * returns the enum for the equipment type represented by the given path
	 * 
	 * @param treePath
	 * @return
	 */
	protected EquipmentType getEquipmentType( TreePath treePath) {
    	// Falls back to mass memory when the path is null or does not reach depth 2, for example
    	// when the root or a drive node is selected. Deeper paths take the type from the node at
    	// index 2, which must hold an EquipmentTypeDataWrapper.
    	EquipmentType retVal = EquipmentType.DOWNLOAD_MASSMEMORY;
    	
    	if (treePath != null && treePath.getPathCount() > 2) {
    		EquipmentTypeDataWrapper equipmentTypeDataWrapper = (EquipmentTypeDataWrapper) getUserObject(treePath, 2);
    		retVal = equipmentTypeDataWrapper.getEquipmentType();
    	}
    	
    	return retVal;
	}
	
	
    /**
     * wraps the equipment type together with its translated node name
     * 
     * @param equipmentType
     * @return
     */
    protected EquipmentTypeDataWrapper getEquipmentTypeWrapper( EquipmentType equipmentType) {
    	// The display text is the translation of the key that getNodeName returns; addTreeNodes
    	// catches MissingResourceException around the grouping call that reaches this lookup.
    	return new EquipmentTypeDataWrapper( translation.getString( getNodeName( equipmentType)), equipmentType);
    }
    
	
	/**
	 * returns the node name of the equipment type as enum
	 * 
	 * @param equipmentType
	 * @return
	 */
	protected String getEquipmentTypeName( EquipmentType equipmentType) {
    	// Maps each equipment type to its translation key; a type not listed in the switch leaves
    	// the empty string.
    	String nodeName = "";
    	switch ( equipmentType) {
    		case DOWNLOAD_DRIVER_CARD: { nodeName = "ANNEX1B_CARD_DOWNLOAD_DRIVER"; break;}
    		case DOWNLOAD_MASSMEMORY : { nodeName = "CALENDAROVERVIEW_MASSMEMORY"; break;}
			case DOWNLOAD_SVA: { nodeName = "ANNEX1B_SVA_DOWNLOAD"; break;}
			case DOWNLOAD_WORKSHOP_CARD: { nodeName = "ANNEX1B_CARD_DOWNLOAD_WORKSHOP"; break;}
			case DOWNLOAD_CONTROL_CARD: { nodeName = "ANNEX1B_CARD_DOWNLOAD_AUTHORITY"; break;}
			case DOWNLOAD_COMPANY_CARD: { nodeName = "ANNEX1B_CARD_DOWNLOAD_COMPANY"; break;}
		}

    	return nodeName;
	}
	
	
	/**
	 * adds a grouping node to the drive node
	 * 
	 * @param downloadData
	 * @param equipmentDownload
	 * @param driveNode
	 * @param addDummyChild
	 */
	protected DefaultMutableTreeNode addGroupingNode( DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
			DefaultMutableTreeNode driveNode, boolean addDummyChild) {
		return this.addGroupingNode( downloadData, equipmentDownload, driveNode,
				addDummyChild, true);
	}
    
	
	/**
	 * adds a grouping node to the drive node
	 * 
	 * @param downloadData
	 * @param equipmentDownload
	 * @param driveNode
	 * @param addDummyChild
	 * @param displayDeletedFiles
	 */
	protected DefaultMutableTreeNode addGroupingNode( DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
    		DefaultMutableTreeNode driveNode, boolean addDummyChild, boolean displayDeletedFiles) {
		// The result is the equipment node at depth 3, or null when equipmentDownload is null or
		// when the existence filters below reject the type or the equipment.
		DefaultMutableTreeNode retVal = null;
		
		if ( equipmentDownload == null)
			return null;
		
		EquipmentType equipmentType = equipmentDownload.getEquipmentType();
		this.getEquipmentTypeName( equipmentType);

		String iconUrlGroupingNodeEnabled = "";
		String iconUrlGroupingNodeDisabled = "";
		DefaultMutableTreeNode firstGroupNode;		
		DefaultMutableTreeNode secondGroupNode = null;		

		// Picks the enabled and disabled icon URLs shared by the type node and the equipment node;
		// a type outside these cases keeps empty URLs.
		switch ( equipmentType) {
			case DOWNLOAD_DRIVER_CARD: {
				iconUrlGroupingNodeEnabled = iconHandling.getDriverCard( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getDriverCard( 2, true);
				break;
					}
			case DOWNLOAD_MASSMEMORY: {
				iconUrlGroupingNodeEnabled = iconHandling.getVehicle( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getVehicle( 2, true);
				break;
				}
			case DOWNLOAD_SVA: {
				iconUrlGroupingNodeEnabled = iconHandling.getVehicleSva( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getVehicleSva( 2, true);
				break;
					}
			case DOWNLOAD_WORKSHOP_CARD: {
				iconUrlGroupingNodeEnabled = iconHandling.getWorkshopCard( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getWorkshopCard( 2, true);
				break;
					}
			case DOWNLOAD_CONTROL_CARD: {
				iconUrlGroupingNodeEnabled = iconHandling.getAuthorityCard( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getAuthorityCard( 2, true);
				break;
					}
			case DOWNLOAD_COMPANY_CARD: {
				iconUrlGroupingNodeEnabled = iconHandling.getCompanyCard( 2, false);
				iconUrlGroupingNodeDisabled = iconHandling.getCompanyCard( 2, true);
				break;
					}
		}
		
		// With displayDeletedFiles false, the type node is created only if some download of this
		// type on the drive has a file present in one of the three folders.
		if ( displayDeletedFiles || hasExistingFilesOfType( equipmentType, downloadData)) {
			// The type node hangs under the drive node, with root as grandparent in its cache key;
			// if a node with the same key already exists, it is reused instead of being
			// duplicated.
			firstGroupNode = addOrGetGroupNode( downloadData, driveNode, root, getEquipmentTypeWrapper( equipmentType), iconUrlGroupingNodeEnabled, iconUrlGroupingNodeDisabled, false, equipmentDownload, "", true);
			String vin = equipmentDownload.getVin();
			String vrn = equipmentDownload.getVrn();
	        // The second filter narrows the check to this vin/vrn. hasExistingEquipmentFiles adds
	        // the equipment download record to downloadData if it is absent.
	        if ( displayDeletedFiles || hasExistingEquipmentFiles( equipmentType, vin, vrn, downloadData)) {
				Equipment vehicle = new Equipment( vin, vrn, equipmentType);
				// The equipment node goes under the type node and is keyed with the drive node as
				// grandparent; propagateChanges is true here but false for the type node.
				secondGroupNode = addOrGetGroupNode( downloadData, firstGroupNode, driveNode, vehicle, iconUrlGroupingNodeEnabled, iconUrlGroupingNodeDisabled, true, equipmentDownload, "", true);
				
				retVal = secondGroupNode;
				// An empty equipment node gets a "..." placeholder at index 0 so the tree shows it
				// as expandable; buildChildnodes later swaps the placeholder for the file nodes.
				if (( secondGroupNode.getChildCount() == 0) && (addDummyChild)) {
					defaultTreeModel.insertNodeInto( new EpsilonMutableTreeNode( new UserObject( NAME_DUMMY_NODE, ""), false, null, null, null,
							false), secondGroupNode, 0);				
				}
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * returns an info if there is a file existing for the equipment
	 * 
	 * @param equipmentType
	 * @param vin
	 * @param vrn
	 * @param downloadData
	 * @return
	 */
	private boolean hasExistingEquipmentFiles( EquipmentType equipmentType, String vin, String vrn, DownloadDataIf downloadData) {
		// getEquipmentDownload adds an empty record for this vin/vrn/type if none exists, so this
		// check can change downloadData.
		Iterator enumFileNames = this.getEquipmentDownload( downloadData, vin, vrn, equipmentType).getFileNames().iterator();
		String equipmentFileName;
		boolean found = false;
		
		// Files from all three folders are merged by name, so a name present in any of them
		// counts, and duplicates across folders collapse into one entry.
		Hashtable existingFiles = new Hashtable();
		existingFiles.putAll( this.listFolderFiles( downloadData.getDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getCardDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getQuickCheckFolder()));
		
		// Stops at the first listed file name found on disk; an equipment with no file names
		// returns false.
		while( enumFileNames.hasNext() && ( !found)) {
			equipmentFileName = (String) enumFileNames.next();
			found = existingFiles.get( equipmentFileName) != null;
		}		
		
		return found;
	}
	
	
	/**
	 * returns the EquipmentDownload if found. If not found it creates the EquipmentDownload
	 * 
	 * @param downloadData
	 * @param vin
	 * @param vrn
	 * @param equipmentType
	 * @return
	 */
	protected EquipmentDownload getEquipmentDownload( DownloadDataIf downloadData, String vin, String vrn, EquipmentType equipmentType) {
		EquipmentDownload equipmentDownload;
		// Looks the record up by vin, vrn and type; the add branch registers a new record in
		// downloadData and returns it.
		if ( !downloadData.isEquipmentDownloadExisting( vin, vrn, equipmentType))
			equipmentDownload = downloadData.addEquipmentDownload( vin, vrn, equipmentType);
		else
			equipmentDownload = downloadData.getEquipmentDownload( vin, vrn, equipmentType);
		
		return equipmentDownload;
	}
	
	
	/**
	 * returns a true if a file is existing
	 * 
	 * @param fileName
	 * @param downloadData
	 * @return
	 */
	protected boolean isFileExisting( String fileName, DownloadDataIf downloadData) {		

		// Merges the three folder listings the same way hasExistingEquipmentFiles does, so a file
		// in any of them counts as existing.
		Hashtable existingFiles = new Hashtable();
		existingFiles.putAll( this.listFolderFiles( downloadData.getDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getCardDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getQuickCheckFolder()));
		
		// Hashtable.contains tests values, not keys; listFolderFiles stores each name as both key
		// and value, so this works as a file-name lookup.
		return existingFiles.contains( fileName);
	}
	
	
	/**
	 * returns an info if there is a file existing for an equipment of the
	 * given type. The collection of files is present in all EquipmentDownload entries of the
	 * given type.
	 * 
	 * @param equipmentType
	 * @param downloadData
	 * @return
	 */
	private boolean hasExistingFilesOfType( EquipmentType equipmentType, DownloadDataIf downloadData) {
		EquipmentDownload equipmentDownload;
		Iterator it;
		Iterator enumFileNames;
		String equipmentFileName;
		boolean found = false;
		
		// The folder listing is built once and reused for every download of this type.
		Hashtable existingFiles = new Hashtable();
		existingFiles.putAll( this.listFolderFiles( downloadData.getDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getCardDownloadFolder()));
		existingFiles.putAll( this.listFolderFiles( downloadData.getQuickCheckFolder()));
		
		// The nested loops stop at the first match; a type with no downloads, or whose file names
		// are all absent from disk, yields false.
		it = downloadData.getEquipmentDownloadByType( equipmentType).iterator();
		// loop over the downloads
		while ( it.hasNext() && ( !found)) {
			equipmentDownload = (EquipmentDownload) it.next();
			
			enumFileNames = equipmentDownload.getFileNames().iterator();
			// current download, loop over the present files
			while( enumFileNames.hasNext() && ( !found)) {
				equipmentFileName = (String) enumFileNames.next();
				found = existingFiles.get( equipmentFileName) != null;
			}
		}
		
		return found;
	}
	
	
	/**
	 * lists the files contained in a given directory
	 * @param path
	 * @return
	 */
	private Hashtable listFolderFiles( String path) {
		Hashtable existingFiles = new Hashtable();
		
		File file = new File( path);
		String prefix = "";
		// Where '\' separates no folders, the key's Windows paths are file names: the files of the
		// folder "Download\" are the names in its parent that begin with "Download\".
		if ( File.separatorChar != '\\' && path.endsWith( "\\")) {
			prefix = file.getName();
			file = file.getAbsoluteFile().getParentFile();
		}
		// A folder that does not exist gives an empty table, so existence checks against it find
		// nothing.
		if ( file.exists()) {
			String[] files = file.list();
			for ( int i = 0; i < files.length; i++) {
				// On a system using '/' as separator, the path "/mnt/key/Download\" gives the
				// prefix "Download\" and the folder "/mnt/key", so the entry "Download\a.ddd" is
				// stored as "a.ddd". With an empty prefix every entry matches and is stored
				// unchanged.
				if ( files[ i].startsWith( prefix)) {
					existingFiles.put( files[ i].substring( prefix.length()), files[ i].substring( prefix.length()));
				}
			}
		}
		
		return existingFiles;
	}
	
	
	/**
	 * add a downloaded file node to the tree structure
	 * 
	 * @param downloadData
	 * @param parent tree parent node
	 * @param grandParent
	 * @param equipmentDownload
	 * @param fileName
	 * @param childAllowed
	 */
	public void addFileNode( DownloadDataIf downloadData, 
			DefaultMutableTreeNode parent, 
			DefaultMutableTreeNode grandParent,
			EquipmentDownload equipmentDownload,
			String fileName,
			boolean childAllowed) {
		
		// The cache key is the drive text plus the grandparent (type node) and parent (equipment
		// node) texts, with the file name appended. addTreeNodes builds the same key, so a file
		// added by either method is found by the other.
		String treeNodeKey = ( downloadData.toString() + grandParent.toString() + parent.toString());
		DefaultMutableTreeNode treeNode;
		String iconUrlGroupingNodeDisabled = "";
		String iconUrlGroupingNodeArchived = "";
		String iconUrlGroupingNodeNotArchived = "";
		int insertionIndex;
		
		// A hit means the file node already exists, and only its status is refreshed in the else
		// branch.
		DefaultMutableTreeNode groupNode = ( DefaultMutableTreeNode) groupNodeHashFolder.get( treeNodeKey + fileName);
		
		if ( groupNode == null) {

			long timeStamp = equipmentDownload.getTimestampDate( fileName);
			
			// Chooses the disabled, archived and not-archived icons by type; mass-memory files
			// from a quick check get the quick variants of the archived and not-archived icons.
			switch ( equipmentDownload.getEquipmentType()) {
	    		case DOWNLOAD_DRIVER_CARD: {
	    			iconUrlGroupingNodeDisabled = iconHandling.getDriverCard( 2, true);
	    			iconUrlGroupingNodeArchived = iconHandling.getDriverCardArchived( 2, false);
	    			iconUrlGroupingNodeNotArchived = iconHandling.getDriverCardNotArchived( 2, false);
	    		break;
	    		}
	    		case DOWNLOAD_MASSMEMORY: {
	    			boolean isQuickCheck = equipmentDownload.isQuickCheck( fileName);
	    			if ( isQuickCheck) {
		    			iconUrlGroupingNodeDisabled = iconHandling.getVehicle( 2, true);
		    			iconUrlGroupingNodeArchived = iconHandling.getVehicleArchivedQuick( 2, false);
		    			iconUrlGroupingNodeNotArchived = iconHandling.getVehicleNotArchivedQuick( 2, false);
	    			} else {
		    			iconUrlGroupingNodeDisabled = iconHandling.getVehicle( 2, true);
		    			iconUrlGroupingNodeArchived = iconHandling.getVehicleArchived( 2, false);
		    			iconUrlGroupingNodeNotArchived = iconHandling.getVehicleNotArchived( 2, false);
	    			}
	    		break;
	    		}
    			case DOWNLOAD_SVA: {
	    			iconUrlGroupingNodeDisabled = iconHandling.getVehicleSva( 2, true);
	    			iconUrlGroupingNodeArchived = iconHandling.getVehicleSvaArchived( 2, false);
	    			iconUrlGroupingNodeNotArchived = iconHandling.getVehicleSvaNotArchived( 2, false);
	    		break;
	    		}
    			case DOWNLOAD_WORKSHOP_CARD: {
	    			iconUrlGroupingNodeDisabled = iconHandling.getWorkshopCard( 2, true);
	    			iconUrlGroupingNodeArchived = iconHandling.getWorkshopCardArchived( 2, false);
	    			iconUrlGroupingNodeNotArchived = iconHandling.getWorkshopCardNotArchived( 2, false);
	    		break;
	    		}
    			case DOWNLOAD_CONTROL_CARD: {
	    			iconUrlGroupingNodeDisabled = iconHandling.getAuthorityCard( 2, true);
	    			iconUrlGroupingNodeArchived = iconHandling.getAuthorityCardArchived( 2, false);
	    			iconUrlGroupingNodeNotArchived = iconHandling.getAuthorityCardNotArchived( 2, false);
	    		break;
	    		}
    			case DOWNLOAD_COMPANY_CARD: {
	    			iconUrlGroupingNodeDisabled = iconHandling.getCompanyCard( 2, true);
	    			iconUrlGroupingNodeArchived = iconHandling.getCompanyCardArchived( 2, false);
	    			iconUrlGroupingNodeNotArchived = iconHandling.getCompanyCardNotArchived( 2, false);
	    		break;
	    		}
			}

            // The stored timestamp is treated as seconds and scaled to the milliseconds that Date
            // expects; for example, 1000000000 becomes 1000000000000.
            DateWrapper dateWrapper = new DateWrapper(new Date(timeStamp * 1000L), 8, translation.getActLocale(), fileName);
			// The file node's user object pairs the formatted date with the file name. The node
			// gets a FileExistsAndIsArchived checker built from the file's full path and from its
			// name inside the drive's archive folder.
			treeNode = this.createTreeNode( downloadData, new NodeWrapper( dateWrapper, fileName),
					 iconUrlGroupingNodeArchived, iconUrlGroupingNodeNotArchived,
					 iconUrlGroupingNodeDisabled, true, equipmentDownload, fileName, childAllowed);

					
			((EpsilonMutableTreeNode) treeNode).setCalculate( true);
			((EpsilonMutableTreeNode) treeNode).setConditioncyChecker( new FileExistsAndIsArchived(		equipmentDownload.getFullFileName( fileName), 
						downloadData.getArchiveFolder() + fileName));
			
			// The node is inserted at its sorted position among its siblings and cached only after
			// the insertion succeeds; on failure the stack trace is printed and a later call tries
			// again.
			try {
				insertionIndex = this.getInsertionIndex( parent, treeNode);
				defaultTreeModel.insertNodeInto( treeNode, parent, insertionIndex);
				
				groupNodeHashFolder.put( treeNodeKey + fileName, treeNode);
				
			} catch (Exception ex) {
				ex.printStackTrace();				
			}						
			
		} else {
			// For an existing node, checkStatus runs only while something is selected, and the
			// saved selection path is set again afterwards.
			if ( groupNode instanceof EpsilonMutableTreeNode) {
				TreePath path = tree.getSelectionPath();
				if ( path != null) {
					((EpsilonMutableTreeNode) groupNode).checkStatus();
					tree.setSelectionPath( path);
				}
			}
		}
	}
    
    	
	/**
	 * adds files into the tree structure
	 * 
	 * @param downloadData
	 * @param equip
	 * @param fileName
	 * @param driveNode
	 * @param childAllowed
	 */
    protected void addTreeNodes( DownloadDataIf downloadData, EquipmentDownload equip, String fileName, DefaultMutableTreeNode driveNode, boolean childAllowed ) {
		DefaultMutableTreeNode treeNode;
		int insertionIndex;
		
    	// vin, vrn and type are read from the object passed in, which is then replaced by the
    	// record held in downloadData (created if absent), so the timestamp and file names come
    	// from the drive's data.
    	String vin = equip.getVin();
    	String vrn = equip.getVrn();
    	EquipmentType equipmentType = equip.getEquipmentType();
    	String iconUrlGroupingNodeDisabled = "";
    	String iconUrlGroupingNodeArchived = "";
    	String iconUrlGroupingNodeNotArchived = "";
    	DefaultMutableTreeNode firstGroupNode;
    	DefaultMutableTreeNode secondGroupNode;
		
    	// get the proper download object
    	equip = this.getEquipmentDownload( downloadData, vin, vrn, equipmentType);
    	
		long timeStamp = equip.getTimestampDate( fileName);
		
		// Picks the disabled, archived and not-archived icon URLs for the file node according to
		// the record's type.
		switch ( equip.getEquipmentType()) {

    		case DOWNLOAD_DRIVER_CARD: {
    			equipmentType = EquipmentType.DOWNLOAD_DRIVER_CARD;
    			iconUrlGroupingNodeDisabled = iconHandling.getDriverCard( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getDriverCardArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getDriverCardNotArchived( 2, false);
    		break;
    		}
    		case DOWNLOAD_MASSMEMORY: {
    			equipmentType = EquipmentType.DOWNLOAD_MASSMEMORY;
    			iconUrlGroupingNodeDisabled = iconHandling.getVehicle( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getVehicleArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getVehicleNotArchived( 2, false);
    		break;
    		}
			case DOWNLOAD_SVA: {
				equipmentType = EquipmentType.DOWNLOAD_SVA;
    			iconUrlGroupingNodeDisabled = iconHandling.getVehicleSva( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getVehicleSvaArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getVehicleSvaNotArchived( 2, false);
    		break;
    		}
			case DOWNLOAD_WORKSHOP_CARD: {
				equipmentType = EquipmentType.DOWNLOAD_WORKSHOP_CARD;
    			iconUrlGroupingNodeDisabled = iconHandling.getWorkshopCard( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getWorkshopCardArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getWorkshopCardNotArchived( 2, false);
    		break;
    		}
			case DOWNLOAD_CONTROL_CARD: {
				equipmentType = EquipmentType.DOWNLOAD_CONTROL_CARD;
    			iconUrlGroupingNodeDisabled = iconHandling.getAuthorityCard( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getAuthorityCardArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getAuthorityCardNotArchived( 2, false);
    		break;
    		}
			case DOWNLOAD_COMPANY_CARD: {
				equipmentType = EquipmentType.DOWNLOAD_COMPANY_CARD;
    			iconUrlGroupingNodeDisabled = iconHandling.getCompanyCard( 2, true);
    			iconUrlGroupingNodeArchived = iconHandling.getCompanyCardArchived( 2, false);
    			iconUrlGroupingNodeNotArchived = iconHandling.getCompanyCardNotArchived( 2, false);
    		break;
    		}
		}

		// A MissingResourceException from translation lookups along the grouping path is caught
		// and printed here, leaving the tree as far as it got.
		try {
			// This overload passes displayDeletedFiles as true, which skips both existence
			// filters, so the type and equipment nodes are created or reused and no placeholder is
			// added.
			secondGroupNode = this.addGroupingNode( downloadData, equip, driveNode, false);
			// The type node is the equipment node's parent, and the key built from it matches the
			// one addFileNode uses.
			firstGroupNode = (DefaultMutableTreeNode) secondGroupNode.getParent();
			String treeNodeKey = 	( downloadData.toString() + firstGroupNode.toString() + secondGroupNode.toString());
			DefaultMutableTreeNode groupNode = ( DefaultMutableTreeNode) groupNodeHashFolder.get( treeNodeKey + fileName);
					
			if ( groupNode == null) {

						
				DateWrapper dateWrapper = new DateWrapper(new Date(timeStamp * 1000L), 8, translation.getActLocale(), fileName);
				treeNode = this.createTreeNode( downloadData, new NodeWrapper( dateWrapper, fileName),
						 iconUrlGroupingNodeArchived, iconUrlGroupingNodeNotArchived,
						 iconUrlGroupingNodeDisabled, true, equip, fileName, childAllowed);
	
						
				((EpsilonMutableTreeNode) treeNode).setCalculate( true);
				((EpsilonMutableTreeNode) treeNode).setConditioncyChecker( new FileExistsAndIsArchived( equip.getFullFileName( fileName),
							downloadData.getArchiveFolder() + fileName));
				
				try {
					// Sorted insertion under the equipment node, followed by caching; a failure is
					// printed and leaves no cache entry.
					insertionIndex = this.getInsertionIndex( secondGroupNode, treeNode);
					defaultTreeModel.insertNodeInto( treeNode, secondGroupNode, insertionIndex);
					
					groupNodeHashFolder.put( treeNodeKey + fileName, treeNode);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}						
								
				
				
			} else {
				// For an existing file node, the status is refreshed and the tool buttons are
				// enabled before the saved selection is restored.
				if ( groupNode instanceof EpsilonMutableTreeNode) {
					TreePath path = tree.getSelectionPath();
					if ( path != null) {
						((EpsilonMutableTreeNode) groupNode).checkStatus();
						enableButtons( true);
						tree.setSelectionPath( path);
					}
				}
			}			
		} catch ( MissingResourceException ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * archive the files
	 */	
	public void archiveFiles() {
		// Sends operation id 2 to the dispatcher for the selection's files and then reloads the
		// selected node in the model; nothing happens without a selection.
		TreePath treePath = tree.getSelectionPath();
    	if ( treePath != null) {
    		this.sendFileOperation( treePath, 2);
    		defaultTreeModel.reload( (TreeNode) treePath.getLastPathComponent());
    	}
	}
	

	
	/**
	 * copies the files of the selected path
	 */
	public void copyFiles() {	
		// Same flow as archiveFiles, but with operation id 0.
		TreePath treePath = tree.getSelectionPath();
    	if ( treePath != null) {
    		this.sendFileOperation( treePath, 0);
    		defaultTreeModel.reload( (TreeNode) treePath.getLastPathComponent());
    	}
	}


	/**
	 * sends a file operation for the files of the given path to the event dispatcher
	 * 
	 * @param treePath
	 * @param commandId
	 */
	private void sendFileOperation( TreePath treePath, int commandId) {
		// The drive comes from the given path, but getFiles reads the tree's current selection;
		// the callers here pass that selection, so the two agree.
		DownloadDataIf downloadData = getDownloadData( treePath);
		
		ArrayList files = getFiles( downloadData);
		// The target folder is the drive's archive folder for every operation id; the callers use
		// 0 for copy, 1 for delete, 2 for archive and 3 for move.
		String targetFolder = downloadData.getArchiveFolder();
    	Integer operationId = new Integer( commandId);

    	// Properties serves as a generic map here: the drive is stored under the DownloadDataIf
    	// class object and everything else under string keys, and the module name identifies the
    	// sender.
    	Properties prop = new Properties();       
		prop.put( "command", "fileOperation");
        prop.put( DownloadDataIf.class, downloadData);
        prop.put( "files", files);
        prop.put( "targetFolder", targetFolder);
        prop.put( "operationId", operationId);
        prop.put( "translation", translation);
        keyToolEventDispatcher.fireMyEvent( getModuleName(), prop);		

	}
	
	
	/**
	 * creates a tree node.
	 * 
	 * @param userObject
	 * @param propagateChanges
	 * @param iconUrlDisabled
	 */
	protected DefaultMutableTreeNode createTreeNode( DownloadDataIf DownloadDataIf, Object userObject, String iconUrlArchived,
			String iconUrlNotArchived, String iconUrlDisabled, boolean propagateChanges, EquipmentDownload equip, String fileName, boolean allowsChildren) {
			
		DefaultMutableTreeNode treeNode;
        
		// Loads the archived, not-archived and disabled icons from their URLs; the UserObject
		// keeps the not-archived URL next to the wrapped object.
		ImageIcon iconArchived = iconHandling.getIcon( iconUrlArchived);
		ImageIcon iconNotArchived = iconHandling.getIcon( iconUrlNotArchived);
		ImageIcon iconDisabled = iconHandling.getIcon( iconUrlDisabled);
		
		treeNode = new EpsilonMutableTreeNode( new UserObject( userObject, iconUrlNotArchived), 
				allowsChildren,
				iconArchived, 
				iconNotArchived,
				iconDisabled,
				propagateChanges);				
					
        return treeNode;
	}

	
	/**
	 * delete a downloaded file
	 */
	public void deleteFiles() {		
		// Delegates to deleteFiles(false), so removed files are detached from the tree instead of
		// staying as childless nodes.
		TreePath treePath = tree.getSelectionPath();
    	if ( treePath != null) {
    		this.getDownloadData( treePath);
    		boolean displayDeletedFiles = false;
    		this.deleteFiles( displayDeletedFiles);
    	}
	}
	
		
	/**
	 * delete a downloaded file
	 */
	public void deleteFiles( boolean displayDeletedFiles) {		
    	// Sends operation id 1 when something is selected. The tree is then pruned by
    	// removedFileDetected in every case, and that method does nothing without a selection.
    	TreePath treePath = this.tree.getSelectionPath();
    	if ( treePath != null) {
    		this.sendFileOperation( treePath, 1);
    	}
    	
    	this.removedFileDetected( displayDeletedFiles);
	}
	
	
	/**
	 * updates the tree after files of the selected path have been removed
	 * 
	 * @param displayDeletedFiles
	 */
	public void removedFileDetected( boolean displayDeletedFiles) {
    	// Collects the file-level nodes or leaves under the selection and prunes each one with
    	// refactorTree. It then reloads the whole model and restores expansion and selection
    	// before going home.
    	TreePath treePath = this.tree.getSelectionPath();
    	
    	if ( treePath != null) {
    		DownloadDataIf downloadData = getDownloadData( treePath);
        	ArrayList treeNodes = new ArrayList();
        	// pathCount - 1 is the depth of the selected node; for an equipment node it is 3, so
        	// its children are collected at depth 4.
        	this.treeNodeVisitor( (DefaultMutableTreeNode) treePath.getLastPathComponent(), treeNodes, treePath.getPathCount() - 1);
        	
        	for ( int i = 0; i < treeNodes.size(); i++)
        		refactorTree( (DefaultMutableTreeNode) treeNodes.get( i), downloadData, displayDeletedFiles);
    		

        	// A full reload of DefaultTreeModel collapses the tree, so the old path is expanded
        	// and selected again afterwards.
        	defaultTreeModel.reload();
        	this.tree.expandPath( treePath);
	    	this.selectPath( treePath);
	        this.home();    		
    	}
	}


	/**
	 * delete vehicle
	 * 
	 * @param downloadData
	 * @param vin
	 * @param vrn
	 * @param equipmentType
	 */
	public void deleteEquipmentDownload( DownloadDataIf downloadData, String vin, String vrn,
			int equipmentType) {

		// Asks the dispatcher to delete the records of one equipment; equipmentType is passed as a
		// boxed int code, not as the enum.
		Properties prop = new Properties();       
        prop.put( "command", "deleteVehicle");
        prop.put( DownloadDataIf.class, downloadData);
        prop.put( "vin", vin);
        prop.put( "vrn", vrn);
        prop.put( "translation", translation);
        prop.put( "equipmentType", new Integer( equipmentType));
        keyToolEventDispatcher.fireMyEvent( getModuleName(), prop);
	}
	

	/**
	 * deselect the module
	 */
	@Override
	public void deselectModule() {
		// Both caches are cleared so nodes are rebuilt on the next use; otherwise, stale keys
		// would make addOrGetGroupNode return cached nodes instead of inserting new ones.
		super.deselectModule();
		this.groupNodeHashFolder.clear();
		this.driveNodes.clear();
	}
	
	

	
	/**
	 * information if is drive node exists
	 * 
	 * @param downloadData
	 * @return
	 */
	protected boolean driveAllreadyAdded( DownloadDataIf downloadData) {
		// Drives are identified by their toString text, the same key that getDriveNode and
		// removedDrivesAvailable use.
		return driveNodes.get( downloadData.toString()) != null;
	}
	
	
	/**
	 * enable or disable the tool buttons
	 * 
	 * @param enable
	 */
	public abstract void enableButtons( boolean enable);
	
	
	/**
	 * get drive node stored in hash map
	 * 
	 * @param downloadData
	 * @return
	 */
	protected DefaultMutableTreeNode getDriveNode( DownloadDataIf downloadData) {
		// Creates the drive node lazily: on first request it is cached, inserted in sorted order
		// under root, and root is reported as changed. Later requests return the cached node.
		DefaultMutableTreeNode driveNode = ( DefaultMutableTreeNode) driveNodes.get( downloadData.toString());
		
		if ( driveNode == null) {
			// removeChilds can leave a node with children disallowed, so root is allowed children
			// again before the insertion.
			root.setAllowsChildren( true);
			driveNode = this.createTreeNode( downloadData, this.getKeyIcon( downloadData), true);
			driveNodes.put( downloadData.toString(), driveNode);
			
			int index = getInsertionIndex( root, driveNode);
			defaultTreeModel.insertNodeInto( driveNode, root, index);
			defaultTreeModel.nodeChanged( root);
		}
		return driveNode;
	}
	
	
	/**
	 * returns the file names of the selected tree path
	 * 
	 * @param downloadData
	 */
	public ArrayList getFiles( DownloadDataIf downloadData) {   
		ArrayList fileNames = new ArrayList();
    	
    	TreePath path = tree.getSelectionPath();
    	// Requires a selection. Its depth is capped at 4, so a node below file level is treated as
    	// its file-level ancestor.
    	int index = path.getPathCount() - 1;
		index = index <= 4 ? index : 4;
		
		DefaultMutableTreeNode lastNode =( DefaultMutableTreeNode)path.getPathComponent( index);
		UserObject lastUserObject = ( UserObject) lastNode.getUserObject();
		
		Iterator it;
		EquipmentType equipmentType;
		EquipmentDownload equip;
		// Depth 1 (drive) collects every file name on the drive, 2 those of the selected type, 3
		// those of the selected equipment, and 4 the single file; depth 0, the root, gives an
		// empty list.
		switch ( index) {
			case 1 : {
				for ( it = downloadData.getAllEquipmentDownloads().iterator(); it.hasNext();) {
					equip = (EquipmentDownload) it.next();
					fileNames.addAll( equip.getFileNames());
				}
				break;
			}
			case 2 : {
				// the selected node holds the equipment type
				EquipmentTypeDataWrapper w = (EquipmentTypeDataWrapper) ((UserObject)((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getUserObject();
				equipmentType = w.getEquipmentType();
				for ( it = downloadData.getEquipmentDownloadByType( equipmentType).iterator(); it.hasNext();) {
					equip = (EquipmentDownload) it.next();
					fileNames.addAll( equip.getFileNames());
				}
				break;
			}
			case 3 : {
				// get the parent node of the last path node. It is always the node with the equipment type
				DefaultMutableTreeNode prevNodeBeforeLastNode = ( DefaultMutableTreeNode) path.getPathComponent( index - 1);
				UserObject prevObjectBeforeLastUserObject = ( UserObject) prevNodeBeforeLastNode.getUserObject();

				EquipmentTypeDataWrapper equipmentTypeDataWrapper = ( EquipmentTypeDataWrapper) prevObjectBeforeLastUserObject.getUserObject();
				Equipment equipment = ( Equipment) lastUserObject.getUserObject();
				equipmentType = equipmentTypeDataWrapper.getEquipmentType();
				// getEquipmentDownload registers a new record if none matches this vin, vrn and
				// type.
				fileNames.addAll( this.getEquipmentDownload( downloadData, equipment.getVin(), equipment.getVrn(), equipmentType).getFileNames());
				break;
			}
			case 4 : {
				// File nodes wrap a NodeWrapper whose tree object is the file name, as set by
				// addFileNode and addTreeNodes.
				NodeWrapper nodeWrapper = ( NodeWrapper) lastUserObject.getUserObject();
				fileNames.add( (String) nodeWrapper.getTreeObject() );
				break;	
			}
		}

    	return fileNames;
    }
	

	/**
	 * add node or get existing node
	 * 
	 * if the grouping node has been not already defined, the grouping node is added
	 * to the parent node. Otherwise the existing grouping node is returned
	 * 
	 * @param downloadData
	 * @param parentNode
	 * 		Node to which the grouping node is added
	 * @param grandParentNode
	 * @param userObject
	 * @param iconUrlEnabled
	 * @param iconUrlDisabled
	 * @param propagateChanges
	 * @param equip
	 * @param fileName
	 * @param allowsChildren
	 * @return
	 */
   
	private synchronized DefaultMutableTreeNode addOrGetGroupNode( DownloadDataIf downloadData, DefaultMutableTreeNode parentNode, DefaultMutableTreeNode grandParentNode,
		Object userObject, String iconUrlEnabled, String iconUrlDisabled, boolean propagateChanges, EquipmentDownload equip, String fileName, boolean allowsChildren) {
		// The key and the existence test both come from getKeyForNode with the same arguments, so
		// the lookup in the else branch finds the node that made the test true. synchronized keeps
		// this check-then-insert sequence from running twice at once on one module.
		String key = this.getKeyForNode( parentNode, grandParentNode, userObject);
		int insertionIndex;
		DefaultMutableTreeNode groupNode = null;

		if ((!isNodeAllreadyExisintg( parentNode, grandParentNode, userObject))) {
			try {
		        // Both the archived and the not-archived icon get the enabled URL, so group nodes
		        // look the same whether or not their files are archived.
		        groupNode = this.createTreeNode( downloadData, userObject, iconUrlEnabled, iconUrlEnabled, iconUrlDisabled, propagateChanges, equip, fileName, allowsChildren);
				insertionIndex = this.getInsertionIndex( parentNode, groupNode);
		        defaultTreeModel.insertNodeInto( groupNode, parentNode, insertionIndex);
		        this.groupNodeHashFolder.put( key, groupNode);
		            	            
			} catch (Exception ex) {
		    	// On failure the key is not cached, so a later call tries again; the returned
		    	// value is whatever was built before the exception, possibly null.
		    	ex.printStackTrace();
			}				
		} else 
			groupNode = (DefaultMutableTreeNode) this.groupNodeHashFolder.get( key);
		
		return groupNode;	
    }

	/**
	 * information if a node is existing
	 * @param parentNode
	 * @param grandParentNode
	 * @param userObject
	 * @return
	 */
	protected boolean isNodeAllreadyExisintg( DefaultMutableTreeNode parentNode,
			DefaultMutableTreeNode grandParentNode, Object userObject) {
		boolean retVal = false;
		retVal = this.groupNodeHashFolder.containsKey( this.getKeyForNode( parentNode, grandParentNode, userObject));

		return retVal;
	}
	
	
	/**
	 * returns an unique ket for a node
	 * 
	 * @param parentNode
	 * @param grandParentNode
	 * @param userObject
	 * @return
	 */
	protected String getKeyForNode( DefaultMutableTreeNode parentNode,
			DefaultMutableTreeNode grandParentNode, Object userObject) {
		
		// Joins the grandparent, parent and user object texts, skipping null nodes; for example,
		// root "R", drive "D" and type "T" give the key "RDT" for a type node.
		String retVal = "";
		
		if ( grandParentNode != null)
			retVal += grandParentNode.toString();
		
		if ( parentNode != null)
			retVal += parentNode.toString();
			
		retVal += userObject.toString();
		
		return retVal;
	}
	

	/**
	 * calculates the index for a node insertion
	 * 
	 * @param parentNode
	 * @param groupNode
	 * @return
	 */
	@Override
	protected int getInsertionIndex( TreeNode parentNode, TreeNode groupNode) {
    	Enumeration enumeration = parentNode.children();
    	boolean found;
    	DefaultMutableTreeNode node;
    	int insertionIndex = 0;
    	
    	node = (DefaultMutableTreeNode) groupNode;
    	
    	// Linear scan that counts the leading siblings whose wrapped object compares less than or
    	// equal to the new one, so equal values go after existing ones. For example, siblings 1,
    	// 3, 3, 5 and a new 3 give index 3. The siblings' wrapped objects are cast to Comparable
    	// as well.
    	if ( ( ( UserObject) node.getUserObject()).getUserObject() instanceof Comparable) {
    		Comparable groupNodeComp = ( Comparable) ( ( UserObject) node.getUserObject()).getUserObject();
    		found = false;
			
	    	while ( enumeration.hasMoreElements() && ( ! found)) {
				node = ( DefaultMutableTreeNode) enumeration.nextElement();
				Comparable userObject = ( Comparable) ( ( UserObject) node.getUserObject()).getUserObject();

	    		if ( userObject.compareTo( groupNodeComp) > 0 )
	    			// user object of the node has higher value than the node to be inserted
	    			found = true;
	    		else
	    			// user object of the node has lower or idendical value than the node to be inserted,
	    			// therefore change the insertionIndex
	    			insertionIndex++;
	    	}
    	} else {
    		// User objects that are not Comparable fall back to the superclass's placement.
    		insertionIndex = super.getInsertionIndex( parentNode,	groupNode);
    	}
    	
    	
    	return insertionIndex;
	}
	

    
    /**
     * information if at least one file for the selected path exists
     *  
     * @return
     */
    public boolean hasExistingFiles() {    
    	// Uses the current selection; with no selection the result is false.
    	TreePath treePath = this.tree.getSelectionPath();
    	return hasExistingFiles( treePath);
	}
	
    
    /**
     * information if at least one file for the given path exists
     *  
     * @param treePath
     * @return
     */
    public boolean hasExistingFiles( TreePath treePath) {    
    	boolean retVal = false;

    	if ( treePath != null) {

    		// Only the drive comes from treePath; the file names come from getFiles, which reads
    		// the tree's current selection.
    		DownloadDataIf downloadData = this.getDownloadData( treePath);
    		ArrayList fileNames = this.getFiles( downloadData);
    		for ( int i = 0; i < fileNames.size() && ( !retVal); i++) {
    			// Each name is mapped back to its equipment download to build the full path, and
    			// the loop stops at the first file present on disk.
    			EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload( (String) fileNames.get( i));
    			retVal |= ( new File( equipmentDownload.getFullFileName( (String) fileNames.get( i)))).exists();
    		}
    	}
    	
    	return retVal;
	}
	

	/**
	 * navigate to the root node
	 */ 
	public void home() {
		this.home( root);		
	}
	
	
	/**
	 * move a downloaded file
	 */
	public void moveFiles() {
		
    	// Like deleteFiles(), this delegates with displayDeletedFiles false.
    	TreePath treePath = tree.getSelectionPath();
    	if ( treePath != null) {
    		this.getDownloadData( treePath);
    		boolean displayDeletedFiles = false;
    		this.moveFiles( displayDeletedFiles);
    	}
	}
	
	
	/**
	 * move a downloaded file
	 */
	public void moveFiles( boolean displayDeletedFiles) {
		
		TreePath treePath = this.tree.getSelectionPath();
	        	
    	if ( treePath != null) {
    		// Operation id 3 marks a move, after which the source nodes are pruned as for a
    		// delete.
    		this.sendFileOperation( treePath, 3);
    	}
    	
		this.removedFileDetected( displayDeletedFiles);
	}
	

		
	/**
	 * to be called if drives are removed
	 * 
	 * @param drives
	 */
	public void removedDrivesAvailable( ArrayList drives) {
		String key = "";
		
		// The drives are first taken out of the visible tree. Then each drive's driveNodes entry
		// is removed, along with every cached key containing its download folder (or, for SD
		// cards, its archive folder).
		this.removeDriveFromTree( this.tree, root, this.defaultTreeModel, drives);
		
		for ( int i = 0; i < drives.size(); i++) {
			Enumeration nodeEnum;

			nodeEnum = this.groupNodeHashFolder.keys();
			this.driveNodes.remove(((DownloadDataIf) drives.get(i)).toString());
			
			while ( nodeEnum.hasMoreElements()) {
				key = ( String) nodeEnum.nextElement();
				DownloadDataIf downloadData = ( DownloadDataIf) drives.get( i);
				if ( ( key.indexOf( downloadData.getDownloadFolder()) != -1) ||
						( ( downloadData.isSDCard()) && ( key.indexOf( downloadData.getArchiveFolder()) != -1)))
					this.groupNodeHashFolder.remove( key);	
			}			
		}
	}

	
	/**
	 * Remove all child nodes of the given parent node.
	 *
	 * @param parent   the parent node
	 */
	@Override
	protected void removeChilds( DefaultMutableTreeNode parent, DefaultTreeModel defaultTreeModel) {
		// The count is taken once and child 0 is removed each time, because each removal shifts
		// the remaining children down by one index.
		int childCount = parent.getChildCount();
	    for ( int i = 0; i < childCount; i++) {
	    	DefaultMutableTreeNode childNode = ( DefaultMutableTreeNode) parent.getChildAt( 0);	    	
	        defaultTreeModel.removeNodeFromParent( childNode);
	    }
	    
	    // Also marks the node as not allowing children; getDriveNode re-enables this for root
	    // before inserting into it.
	    parent.setAllowsChildren( false);
	}	
	

    /**
     * refactor the tree structure
     * 
     * @param treeNode
     * @param downloadData
     * @param displayDeletedFiles
     */
    protected void refactorTree( DefaultMutableTreeNode treeNode, DownloadDataIf downloadData, boolean displayDeletedFiles) {
    	DefaultTreeModel model = ( DefaultTreeModel) tree.getModel();
    	TreePath treePath = new TreePath( model.getPathToRoot( treeNode));
    	// The depth of treeNode is capped at 4, and the walk goes from that level up to depth 2,
    	// so the drive and root nodes are never removed here.
    	int index = treePath.getPathCount() <= 5 ? treePath.getPathCount() - 1 : 4;

    	DefaultMutableTreeNode existingNode = null;
    	while ( index > 1) {
   			// At file level with displayDeletedFiles, the file node stays but loses its children;
   			// otherwise it is detached. Its status is rechecked in both cases.
   			if ( index == 4)
   			{
	   			DefaultMutableTreeNode node = ( DefaultMutableTreeNode) treePath.getPathComponent( index);
	   			if (displayDeletedFiles) {
	   				this.removeChilds( node, model);
	   			} else {
	   				model.removeNodeFromParent( node);
	   			}
	   			if ( node instanceof EpsilonMutableTreeNode)
	   				( ( EpsilonMutableTreeNode) node).checkStatus();
    		} else {
    			MutableTreeNode node = ( MutableTreeNode) treePath.getPathComponent( index);
    			// Above file level, an equipment or type node is removed only if the removals
    			// below left it empty. For example, deleting a vehicle's last file removes the
    			// file node, then the empty vehicle node, then the type node if that was its only
    			// vehicle.
    			if ( ( node).getChildCount() == 0 ) {
    				model.removeNodeFromParent( ( MutableTreeNode) treePath.getPathComponent( index));
    			} else {
    				if ( existingNode == null)
    					existingNode = ( DefaultMutableTreeNode) node;
    			}
   			}
   			index--;
    	}    			
    	
    	if ( existingNode == null)
    		existingNode = ( DefaultMutableTreeNode) treePath.getPathComponent( 1);
	}
    
    
    /**
     * visitor for the tree structure
     * 
     * @param treeNode
     * @param files
     * @param index
     */
    protected void treeNodeVisitor( DefaultMutableTreeNode treeNode, ArrayList files, int index) {  
    	// Stops at leaves and at depth 4, so file nodes are collected but not their children;
    	// index is the depth of treeNode and grows by one per level.
    	if ( ( ( treeNode.isLeaf())) || ( index >= 4) ) { 
        	files.add( treeNode);
        } else {
    		Enumeration child = treeNode.children();
    		index++;
    		
        	while ( child.hasMoreElements())
            	treeNodeVisitor( ( DefaultMutableTreeNode) child.nextElement(), files, index);        
    	}
    }
    
    
    /**
     * returns the collection of downloaded equipment
     * from the tree path
     * 
     * @param path
     * @param equipmentType
     * @return
     */
    protected Collection getDownloadEquipment( TreePath path, EquipmentType equipmentType) {
    	Collection retVal;
    	
    	// Four path components mean an equipment node is selected, so only that equipment's
    	// downloads of the matching type are returned; any other depth gives every download of the
    	// type on the drive.
    	if ( path.getPathCount() == 4) {
	    	DownloadDataIf downloadData = this.getDownloadData( path);
	    	EpsilonMutableTreeNode treeNode = ( EpsilonMutableTreeNode) path.getLastPathComponent();
	    	Iterator it;
	    	Equipment equipment = ( Equipment)( ( UserObject) treeNode.getUserObject()).getUserObject();
	    	for ( it = downloadData.getEquipmentDownload( equipment.getVin(), equipment.getVrn()).iterator(), retVal = new ArrayList(); it.hasNext();) {
	    		EquipmentDownload equipmentDownload = ( EquipmentDownload) it.next();
	    		if ( equipmentDownload.getEquipmentType() == equipmentType)
	    			retVal.add( equipmentDownload);
	    	}
    	} else {
            DownloadDataIf downloadData = this.getDownloadData( path);
	    	retVal = downloadData.getEquipmentDownloadByType( equipmentType);
    	}
    	
    	return retVal;
    }
    
    
    /**
     * build the child nodes of a selected path
     * 
     * @param treePath
     * @param displayDeletedFiles
     * @param displayQuickCheck
     */
    protected void buildChildnodes( TreePath treePath, boolean displayDeletedFiles, boolean displayQuickCheck) {
    	// The selected equipment node needs at least one child. Files are built only when that
    	// first child is the "..." placeholder, so repeated expansions change nothing.
    	MutableTreeNode lastNode = ( MutableTreeNode) ( ( MutableTreeNode) treePath.getLastPathComponent()).getChildAt( 0);
    	if ( lastNode.toString().equals( "...")) {
    		DefaultMutableTreeNode vehicleNode = ( DefaultMutableTreeNode) lastNode.getParent();
    		DefaultMutableTreeNode equipmentNode = ( DefaultMutableTreeNode) vehicleNode.getParent();
    		// The placeholder is removed before the real children are inserted, so it never sorts
    		// among them.
    		defaultTreeModel.removeNodeFromParent( lastNode);
    		Equipment equipment = ( Equipment) ( (UserObject) vehicleNode.getUserObject()).getUserObject();
    		// The drive is resolved from the type node's parent, which is the drive node.
    		DownloadDataIf downloadData = this.getDownloadData( equipmentNode.getParent());
    		EquipmentDownload equipmentDownload = this.getEquipmentDownload( downloadData, equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
    		
    		Iterator enumFilenames = equipmentDownload.getFileNames().iterator();
    		String fileName = "";
    		while( enumFilenames.hasNext()) {
    			fileName = (String) enumFilenames.next();
    			// A file is shown if it exists in one of the three folders or deleted files are
    			// requested, and if it is not a quick check or quick checks are requested.
    			if ( ( ( displayDeletedFiles) || ( this.isFileExisting( fileName, downloadData)))
    					&& ( ( displayQuickCheck) || ( ! equipmentDownload.isQuickCheck( fileName)))){
    				this.addFileNode( downloadData, vehicleNode, equipmentNode,	equipmentDownload, fileName, true);
    			}
    		}
    		
    		
    		// Reloading the equipment node publishes the new children, and the path is then
    		// expanded.
    		defaultTreeModel.reload( vehicleNode);
			tree.expandPath( treePath);
    	}
    }
    

    /**
     * searches the child node of the parent holding the given user object
     * 
     * @param parent
     * @param searchedObject
     * @return
     * @throws NodeNotFoundException
     */
    protected DefaultMutableTreeNode findNode( DefaultMutableTreeNode parent, Object searchedObject) throws NodeNotFoundException {
    	DefaultMutableTreeNode retVal = null;
    	Object tempObject = null;
    	boolean found = false;
    	
    	// Linear search that compares each child's wrapped user object with equals and stops at
    	// the first match; no match, including an empty parent, throws NodeNotFoundException with
    	// the object's text.
    	for ( int i = 0; i < parent.getChildCount() && ( !found); i++) {
    		retVal = ( DefaultMutableTreeNode) parent.getChildAt( i);
    		tempObject = ( ( UserObject) retVal.getUserObject()).getUserObject();
    		found = searchedObject.equals( tempObject);
    	}
    	
    	if ( !found)
    		throw new NodeNotFoundException( searchedObject.toString() + " not found!");
    	
    	return retVal;
    }
    
    
	/**
	 * Expands and selects the path to treeNode, then blocks the calling thread in 400 ms steps
	 * until getExpanding() returns false. It sleeps at least once, because the test follows the
	 * first sleep; interruptions are printed and the wait continues, and a null node does nothing.
	 */
	protected void selectPath( TreeNode treeNode) {
		
		if ( treeNode == null)
			return;
		
        TreeNode[] path = defaultTreeModel.getPathToRoot( treeNode);
		
		tree.expandPath( new TreePath( path));
		tree.setSelectionPath( new TreePath( path));
		do {
			try { Thread.sleep( 400); } 
			catch ( InterruptedException e) { e.printStackTrace(); }
		} while ( this.getExpanding());
	}
    
	   

	/**
	 * Polled by selectPath, which keeps waiting as long as this returns true.
	 */
	public abstract boolean getExpanding();
	
	
	/**
	 * copy config files
	 * 
	 * @param downloadData
	 * @param parent
	 * @param iconUrl
	 */
	public void copyConfigFiles( DownloadDataIf downloadData, JFrame parent, String iconUrl){
		DownloadDataIf tmpDownloadData = null;
		String configFolder = downloadData.getConfigFolder();
		String configPropFolder = downloadData.getPropFolder();
		File fileKeyTools = new File(configPropFolder + "KeyToolsProp.prop");
		File fileInspection2 = new File(configFolder + "inspection_2.xml");
		// Counts the source files present on the drive: KeyToolsProp.prop counts whenever it
		// exists, inspection_2.xml only for the two key kinds tested below.
		int cntFiles = 0;
		boolean keyToolsExists = fileKeyTools.exists();
		boolean inspection2Exists = fileInspection2.exists();
		Object[] target;
		boolean copyKeyToolsProp = false;
		boolean copyInspection2 = false;
		
		cntFiles += (keyToolsExists ? 1 : 0);
		if ((downloadData.isTISCompactKey_AETR())||(downloadData.isInspectionkey())) {
			cntFiles += (inspection2Exists ? 1 : 0);
		}
		
		Icon icon = iconHandling.getIcon( iconUrl);
		String msg = translation.getString( "KEYTOOLS_COMMON_COPY_SETTINGS_MSG");
		String title = translation. getString( "KEYTOOLS_COMMON_COPY_SETTINGS_TITLE");
		// With two files, the user chooses all, settings only or inspections only, and cancelling
		// ends the method. With one file it is chosen without asking, and with none nothing
		// happens.
		if (cntFiles > 1){
			String[] values = {translation.getString( "KEYTOOLS_COMMON_COPY_SETTINGS_VAL1"), // all
					   translation.getString( "KEYTOOLS_COMMON_COPY_SETTINGS_VAL2"), // props
					   translation.getString( "KEYTOOLS_COMMON_COPY_SETTINGS_VAL3")}; // inspections
			String selectedVal = ( String)JideOptionPane.showInputDialog(parent, msg, title,
          	      JideOptionPane.INFORMATION_MESSAGE, icon, values, values[0]);
			if (selectedVal == null){
				return;
			}
			if (selectedVal.equals(values[0])) {
				copyKeyToolsProp = true;
				copyInspection2 = true;
			} else if (selectedVal.equals(values[1])){
				copyKeyToolsProp = true;
			} else {
				copyInspection2 = true;
			}
		} else if (cntFiles == 1){
			if (keyToolsExists) {
				copyKeyToolsProp = true;
			} else {
				copyInspection2 = true;
			}
		} else if (cntFiles == 0) {
			return;
		}
		
		// The target list holds every drive except the source. This assumes the source is one of
		// the root's children. With no other drive there is no target and nothing is copied.
		target = new Object[root.getChildCount() - 1];
		int cnt = 0;
		// Each drive is compared with the source using equals, so the source is left out of the
		// list.
		for (int i=0; i<root.getChildCount(); i++) {
			tmpDownloadData = getDownloadData( root.getChildAt( i));
			if (!tmpDownloadData.equals( downloadData)) {
				target[cnt++] = tmpDownloadData;
			}
		}
		// target[0] is read only after this check, as the default choice of the dialog.
		if (target.length == 0) {
			return;
		}
		msg = translation.getString( "KEYTOOLS_COMMON_COPY_TARGET_MSG");
		title = translation.getString( "KEYTOOLS_COMMON_COPY_TARGET_TITLE");
		// The dialog lists the drives by their text and returns the chosen DownloadDataIf, or null
		// on cancel.
		tmpDownloadData = ( DownloadDataIf)JideOptionPane.showInputDialog(parent, msg, title,
	              JideOptionPane.INFORMATION_MESSAGE, icon, target, target[0]);
		if (tmpDownloadData == null) {
			return;
		}

		String licKey = "";
		String error = "";
		int success = 0; // 0: nothing done, >0: number of copied files, <0: error
		try {
			if (copyKeyToolsProp) { // KeyToolsProp.prop
				msg = translation.getString( "KEYTOOLS_COMMON_COPY_PROP_CONFIRM_MSG");
				title = translation.getString( "KEYTOOLS_COMMON_COPY_PROP_CONFIRM_TITLE");
				File fileKeyToolsTarget = new File(tmpDownloadData.getPropFolder() + "KeyToolsProp.prop");
				// The target's license pin is read before the copy and written back after the
				// source's properties are taken over, so the target keeps its own pin.
				licKey = tmpDownloadData.getProperty("common.license.pin", "");
				
				// Copies only if the target already has the file and the user confirms overwriting
				// it; a target without the file is skipped without a message.
				if (fileKeyToolsTarget.exists() && (JideOptionPane.showConfirmDialog(parent, msg, title, 
						JideOptionPane.YES_NO_OPTION, JideOptionPane.INFORMATION_MESSAGE, icon)== JideOptionPane.YES_OPTION)) {
					
					// A read-only target is made writable for the copy and set read-only again
					// afterwards.
					boolean readOnly = (!fileKeyToolsTarget.canWrite());
					if (readOnly) {
						fileKeyToolsTarget.setWritable(true);
					}

					fileOperation.copyFile(fileKeyTools, fileKeyToolsTarget);
					if (readOnly) {
						fileKeyToolsTarget.setWritable(false);
					}
					tmpDownloadData.setProperties(downloadData.getProperties());
					tmpDownloadData.setProperty("common.license.pin", licKey);
					success++;
				}
			}
		} catch (IOException ex) {
			// Any IOException sets the result to -2, and a later successful copy adds one. For
			// example, if the settings copy fails (-2) and the inspection copy succeeds (-1), the
			// result is still below zero, so the error dialog is shown.
			success = -2;
			error = ex.getLocalizedMessage();
			ex.printStackTrace();
		}
		
		try {
			if (copyInspection2) { // inspection_2.xml
				File fileInspection2Target = new File(tmpDownloadData.getConfigFolder() + "inspection_2.xml");
				msg = translation.getString( "KEYTOOLS_COMMON_COPY_INSPECTION_CONFIRM_MSG");
				title = translation.getString( "KEYTOOLS_COMMON_COPY_INSPECTION_CONFIRM_TITLE");
				if (fileInspection2Target.exists() && (JideOptionPane.showConfirmDialog(parent, msg, title, 
						JideOptionPane.YES_NO_OPTION, JideOptionPane.INFORMATION_MESSAGE, icon)== JideOptionPane.YES_OPTION)) {
					
					boolean readOnly = (!fileInspection2Target.canWrite());
					if (readOnly) {
						fileInspection2Target.setWritable(true);
					}

					fileOperation.copyFile(fileInspection2, fileInspection2Target);
					// After the file copy, the inspection profiles are also taken over in memory
					// from the source.
					tmpDownloadData.setInspectionProfiles(downloadData.getInspectionProfiles());
					if (readOnly) {
						fileInspection2Target.setWritable(false);
					}
					success++;
				}
			}
		} catch (IOException ex) {
			success = -2;
			error = error + "\n" + ex.getLocalizedMessage();
			ex.printStackTrace();
		}		

		// The two-file message depends on what was chosen, not on how many copies went through; a
		// result of 0, when nothing was confirmed or no target file existed, shows no dialog.
		if (success > 0) {
			if (copyInspection2 && copyKeyToolsProp) {
				msg = translation.getString( "KEYTOOLS_COMMON_COPY_SUCCESS2_MSG");
				title = translation.getString( "KEYTOOLS_COMMON_COPY_SUCCESS2_TITLE");
			} else {
				msg = translation.getString( "KEYTOOLS_COMMON_COPY_SUCCESS1_MSG");
				title = translation.getString( "KEYTOOLS_COMMON_COPY_SUCCESS1_TITLE");
			}
		} else if (success < 0) {
			msg = translation.getString( "KEYTOOLS_COMMON_COPY_ERROR_MSG");
			title = translation.getString( "KEYTOOLS_COMMON_COPY_ERROR_TITLE");
			if (error != null && error.length() > 0) {
				msg = msg + error;
			} else {
				msg = msg + translation.getString( "KEYTOOLS_COMMON_UNKNOWN");
			}
		}
		
		if (success != 0) {
			JideOptionPane.showMessageDialog(parent, msg, title, JideOptionPane.INFORMATION_MESSAGE, icon);
		}
	}
	
	public void copyConfigFiles() {
		// Uses the drive of the current selection, the main frame as dialog parent and the
		// subclass's large icon.
		DownloadDataIf downloadDataIf = getDownloadData( tree.getSelectionPath());
		copyConfigFiles( downloadDataIf, mainFrame, getLargeIconUrl());
	}
	
	/**
	 * The icon shown in the copy dialogs and in the error dialog of startTISWebAdvertisment.
	 */
	public abstract String getLargeIconUrl();
	
	/**
	 * opens the advertisement URL of the selected key in the browser
	 */
	public void startTISWebAdvertisment(){
		DownloadDataIf downloadDataIf = getDownloadData( tree.getSelectionPath());
		// Any failure, from a malformed URL to a desktop without browse support, is reported in a
		// dialog with the exception's text or a generic unknown text.
		String url = downloadDataIf.getAdvertismentURL();
		try {
			Desktop.getDesktop().browse( new URI( url));
		}
		catch ( Exception e) {
			String msg = translation.getString( "KEYTOOLS_COMMON_OPEN_URL_MSG");
			String title = translation. getString( "KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");
			if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
				msg = msg + e.getLocalizedMessage();
			} else {
				msg = msg + translation.getString( "KEYTOOLS_COMMON_UNKNOWN");
			}
			Icon icon = iconHandling.getIcon( getLargeIconUrl());
			JideOptionPane.showMessageDialog(mainFrame, msg, title, JideOptionPane.INFORMATION_MESSAGE, icon);
		}
	}
	
	
	
}
