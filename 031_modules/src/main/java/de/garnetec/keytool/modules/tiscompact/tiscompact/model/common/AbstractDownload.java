/*
 * Base class for a download shown as a node in a Swing tree; it holds the file path, raw content,
 * signature bytes and signature state. populateTreeModel asks the subclass for child nodes through
 * getTreeNodes, inserts them under the last node of the given path, and recurses into each child
 * that allows children. The label and status methods derive their text from filePath, using
 * backslash as separator, and their icons from the key-type flags and the signature state.
 * filePath, signatureState and equipmentDownload are read here but never assigned beyond their
 * defaults, so subclasses supply them.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.common;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Abstrakte Eltern-Downloadklasse.
 */
public abstract class AbstractDownload
{
    /**
     * SIGNATURE_UNKNOWN and SIGNATURE_NONE share the value 0, so the two states cannot be told
     * apart, and getNewLabel shows the unknown icon for both.
     */
    public static final int SIGNATURE_UNKNOWN   =   0;
    public static final int SIGNATURE_NONE      =   0;
    public static final int SIGNATURE_OK        =   1;
    public static final int SIGNATURE_NOT_OK    =   2;

    protected int               signatureState  =   SIGNATURE_UNKNOWN;
    protected GlobalTranslation globalTranslation= GlobalTranslation.getInstance();
    protected Annex1bValueTranslation annex1bTranslation;
    protected byte[]            fileContent     =   new byte[0];
    protected byte[]            signatureBytes  =   new byte[0];
    protected String            filePath        =   "";
    /**
     * Set only in the constructor and reported by isDoEnabled.
     */
    private   boolean           archived        =   false;

    // GUI
    protected GlobalData globalData = GlobalData.getInstance();
    protected String imageDirectory =  GlobalImageHandling.getInstance().getImagePath();
    protected IconHandling       iconHandling   =   IconHandling.getInstance();
    protected EquipmentDownload  equipmentDownload;
    protected DownloadDataIf     downloadData;
    /**
     * Key-type flags, copied from downloadData in the constructor and read by getIconUrl.
     */
    protected boolean           tisCompactIIKey         =   false;
    protected boolean           tisCompactAetrKey       =   false;
    protected boolean           tisCompactIIIKey        =   false;
    protected boolean           inspectionKey           =   false;
    protected boolean           workshopKey             =   false;
    protected Translation translation;


    public AbstractDownload(DownloadDataIf downloadData,
                            boolean archived,
                            Translation translation)
    {
        this.downloadData       =   downloadData;
        this.archived           =   archived;
        this.translation        =   translation;
        this.annex1bTranslation =   Annex1bValueTranslation.getInstance();
        // With a null downloadData all flags stay false, so getIconUrl falls back to the plain
        // download-key icon.
        if(downloadData != null)
        {
            this.tisCompactIIKey = downloadData.isTISCompactKey_II();
            this.inspectionKey = downloadData.isInspectionkey();
            this.tisCompactAetrKey = downloadData.isTISCompactKey_AETR();
            this.tisCompactIIIKey = downloadData.isTISCompactKey_III();
            this.workshopKey = downloadData.isWorkshopkey();
        }
    }

    /**
     * For a directory, returns the whole path. For a file, returns the name after the last
     * backslash, followed by " / " and a timestamp. equipmentDownload must be set for files, since
     * it is dereferenced without a null check.
     */
    public String getNodeDescription(boolean isPrinting) // true: Drucken des Nodes
    {
        String retVal   =   "";
        int index       =   -1;
        File file       =   new File(this.filePath);
        DateFormat df;

        if(file.isDirectory())
        {
            retVal  =   this.filePath;
        }
        else
        {
            retVal          =   file.getPath();
            index           =   retVal.lastIndexOf("\\");
            if(index != -1)
            {
                retVal      =   retVal.substring(index+1);
            }
            df              =   DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                              DateFormat.SHORT);
            // The timestamp is formatted in UTC with a medium date and short time in the default
            // locale. getTimestampDate is treated as seconds, and the 1000L factor turns it into
            // milliseconds in long arithmetic.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
                  retVal    +=  " / " + df.format(new Date(equipmentDownload.getTimestampDate(retVal)*1000L));
        }

        return retVal;
    }

    /**
     * Fills the tree depth first: all children of one node are inserted before any of them is
     * expanded. The recursion stops at nodes that do not allow children or that get an empty array
     * from getTreeNodes.
     */
    public void populateTreeModel(
        DefaultTreeModel    defaultTreeModel,
        TreePath            treePath,
        boolean             groupByIccSn,
        JDialog             parent
    )
    {
        MutableTreeNode[]   treeNodes;
        MutableTreeNode     lastTreeNode;
        int                 insertIndex     =   0;

        treeNodes           =   getTreeNodes(treePath, groupByIccSn, parent);
        lastTreeNode        =   (MutableTreeNode)(treePath.getLastPathComponent());
        for(int i=0;i<treeNodes.length;i++)
        {
            try
            {
                if(treeNodes[i] != null)
                {
                    // The insert index counts only the non-null entries inserted so far. An
                    // exception is caught and logged, and the loop carries on.
                    defaultTreeModel.insertNodeInto(treeNodes[i], lastTreeNode, insertIndex++);
                }
            } catch(Exception ex)
            {
                System.err.println(treeNodes[i].toString() + " / "
                   + treePath.getLastPathComponent().toString());
                ex.printStackTrace();
            }
        }

        // Each child is reached through a path rebuilt from the model, so the recursive call
        // inserts under that child.
        for(int i=0;i<treeNodes.length;i++)
        {
            if(treeNodes[i]!= null && treeNodes[i].getAllowsChildren())
            {
                TreePath newTreePath     =   new TreePath(defaultTreeModel
                                              .getPathToRoot(treeNodes[i]));
                populateTreeModel(defaultTreeModel, newTreePath, groupByIccSn, parent);
            }
        }
    }
    public abstract MutableTreeNode[] getTreeNodes(
      TreePath            treePath, boolean groupByIccSn, JDialog parent);
    public abstract String getBackLabel();

    /**
     * With withoutPath set, drops everything up to the last backslash, so "a\b\c.xml" gives
     * "c.xml". A path without a backslash comes back whole.
     */
    public String getStatusText(boolean withoutPath)
    {
        String retVal   =   this.filePath;
        int index       =   -1;

        if(withoutPath)
        {
            index       =   retVal.lastIndexOf("\\");
            if(index != -1)
            {
                retVal  =   retVal.substring(index+1);
            }
        }
        return retVal;
    }

    /**
     * For a file, returns the path up to and including the first backslash, so "a\b\c.xml" gives
     * "a\". For a directory, returns filePath unchanged.
     */
    public String getRootLabel()
    {
        String retVal   =   "";
        File file       =   new File(this.filePath);
        int index       =   -1;

        if(file.isDirectory())
        {
            retVal      =   this.filePath;
        }
        else
        {
            retVal      =   file.getPath();
            index       =   retVal.indexOf("\\");
            if(index != -1)
            {
                retVal  =   retVal.substring(0, index+1);
            }
        }
        return retVal;
    }

    public abstract String getCaseLabel();

    /**
     * The first true flag, checked in the order II, AETR, III, inspection key, workshop key, picks
     * the icon. With none set, the download-key icon is used.
     */
    protected String getIconUrl(DownloadDataIf downloadData)
    {
        String iconUrl = "";
            if(this.tisCompactIIKey )
              iconUrl  = iconHandling.getTisCompact(2, false);
            else if(this.tisCompactAetrKey )
                iconUrl  = iconHandling.getTisCompactAETR(2, false);
            else if(this.tisCompactIIIKey )
                iconUrl  = iconHandling.getTisCompactIII(2, false);
            else if(this.inspectionKey )
                iconUrl  = iconHandling.getInspectionkey(2, false);
            else if(this.workshopKey )
                iconUrl  = iconHandling.getWorkshopkey(2, false);
            else
                iconUrl  = iconHandling.getDownloadkey(2, false);

        return iconUrl;
    }

    /**
     * The description is the icon string from getIconUrl.
     */
    public String getDescription()
    {
        String imageUrl =   this.getIconUrl(downloadData);

        return imageUrl;
    }

    /**
     * Maps the signature state to a size-4 icon string. A state outside the three cases gives an
     * empty string.
     */
    public String getNewLabel()
    {
        String retVal   =   "";

        switch(this.signatureState)
        {
            case SIGNATURE_UNKNOWN:
                retVal          =   iconHandling.getSignatureUnknown(4, false);
                break;
            case SIGNATURE_OK:
                retVal          =   iconHandling.getSignatureOk(4, false);
                break;
            case SIGNATURE_NOT_OK:
                retVal          =   iconHandling.getSignatureNotOk(4, false);
                break;
        }
        return retVal;
    }

    public boolean isSignatureValid()
    {
        return this.signatureState == SIGNATURE_OK;
    }

    public int getSignatureState()
    {
        return this.signatureState;
    }

    /**
     * Enabled only for downloads created as archived.
     */
    public boolean isDoEnabled()
    {
        return this.archived;
    }

    /**
     * Rounds down to a multiple of offset, so 125 with offset 60 gives 120. For negative values, %
     * keeps the sign, so -5 gives 0, which rounds toward zero. An offset of 0 throws
     * ArithmeticException.
     */
    protected long floorToMultiple(long timeValue, long offset)
    {
        return timeValue-(timeValue % offset);
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public Object getSelectedItem()
    {
        return this.downloadData;
    }

    /**
     * Always false in this class.
     */
    public boolean isLicensed()
    {
        return false;
    }

    /**
     * Passes the locale on to the GlobalTranslation instance fetched at construction.
     */
    public void setLocale(
        Locale              locale
    )
    {
        this.globalTranslation.setLocale(locale);
    }
}
