/*
 * Shows a collapsible summary of a download record and lets the user edit it. The pane keeps a
 * ModelRecordOfDownload and a list of preset reasons, and buildContent copies the model's pane
 * state and two summary texts into the value labels. edit opens a DialogRecordOfDownload filled
 * from the model and reads its values back into a clone. Only when the clone differs, and the
 * dialog result allows it, does edit replace the model and call notifyChanged on the owning
 * DownloadPanel; it then refreshes. setRecordModel swaps the model from outside and refreshes the
 * same way.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.download;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelRecordOfDownload;
import de.garnetec.keytool.modules.calibration.DownloadPanel;
import de.garnetec.keytool.modules.calibration.common.AbstractCollapsiblePane;
import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class CollapsiblePaneRecordOfDownload extends AbstractCollapsiblePane
  implements MouseOverInterface 
{
  private static final long serialVersionUID = -3834041538379877440L;
  DownloadPanel downloadPanel;
  
  //Labels
  JLabel reasonLabel = new JLabel();
  JLabel reasonValueLabel = new JLabel();
  JLabel titleLabel = new JLabel();
  JLabel dateValueLabel = new JLabel();
  
  //models
  ModelRecordOfDownload recordModel = new ModelRecordOfDownload();
  /**
   * Reason list for autocompletion. It is handed to each edit dialog and then replaced by the list
   * the dialog returns, which can include the reason just entered.
   */
  ArrayList preSetReasons;
  
  /**
   * constructs a Collapsible Pane for the Record of Download Info.
   * @param iconImage the icon to be shown in the dialog.
   * @param downloadPanel the DownloadPanel invoking this panel. 
   * @param preSetReasons the preset reasons for the autocompletion.
   */
  public CollapsiblePaneRecordOfDownload(final JFrame parent,
  final String iconUrl,
  final ImageIcon iconImage,
  final DownloadPanel downloadPanel,
  final ArrayList preSetReasons)
  {
      super(parent, iconUrl, iconImage);
    this.preSetReasons = preSetReasons;
    // Layout and texts are set before buildContent fills the value labels from the initial model.
    // downloadPanel is only used by edit, so assigning it last does not affect construction.
    initLayout();
    initTexts();
    buildContent();
    this.downloadPanel = downloadPanel;
  }
  
  /**
   * @return the Model for the Download Record Info contained in this pane;
   */
  public ModelRecordOfDownload getRecordModel()
  {
    return recordModel;
  }
  
  /**
   * @return the preset reasons for this panes auto completion function.
   */
  public ArrayList getPreSetReasons()
  {
    return preSetReasons;
  }
  
  //############################## INIT ##############################
    /**
     * Sets the grid bag layout.
     */
    private void initLayout()
    {
        // Builds a grid of two rows and two columns. The title and reason captions sit in column 0
        // at natural size. The date and reason summaries sit in column 1 with weightx 1.0 and fill
        // horizontally, so any extra width goes to the values.
        final Insets insets = new Insets(2, 4, 9, 4);

        setOpaque(false);
        getContentPane().setLayout(new GridBagLayout());

        titleLabel.setPreferredSize(new Dimension(400,  30));
        add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
           GridBagConstraints.NORTHWEST, 
           GridBagConstraints.NONE,
           insets, 0, 0));
        
        add(reasonLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
           GridBagConstraints.NORTHWEST, 
           GridBagConstraints.NONE,
           insets, 0, 0));
        add(dateValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
           GridBagConstraints.NORTHWEST, 
           GridBagConstraints.HORIZONTAL,
           insets, 0, 0));
           
        add(reasonValueLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
           GridBagConstraints.NORTHWEST, 
           GridBagConstraints.HORIZONTAL,
           insets, 0, 0));
    }
    
    /**
     * Sets the needed texts.
     */
    private void initTexts()
    {
      setTitle(TranslationCalibration.getString("MOD_DL_CERT_COLPANEL_HEADER_RECORD"));
      titleLabel.setText(TranslationCalibration.getString("MOD_DL_CERT_TITLE_DOWNLOAD_POSSIBLE"));
      reasonLabel.setText(TranslationCalibration.getString("MOD_DL_CERT_TITLE_REASON"));
    }
  
  //########################### Methods from AbstractCollapsiblePane ###########################
    /**
     * Opens the dialog for editing the record of download data and
     * takes over changed data.
     */
    @Override
    public void edit()
    {
        DialogRecordOfDownload dialogDownloadRec = new DialogRecordOfDownload(parent, iconUrl, iconImage, preSetReasons);
        
        // The order matters because the detail pane's setters have side effects.
        // setAllDataDownloaded clears the reason text and unselects any-data, print and display,
        // so those are set after it. setDataSupplied(false) nulls the supply date set just before
        // it.
        dialogDownloadRec.setSupplyDate(recordModel.getSupplyDate());
        dialogDownloadRec.setDownloadDate(recordModel.getDownloadDate());
        dialogDownloadRec.setReasonText(recordModel.getReasonText());
        dialogDownloadRec.setAllDataDownloaded(recordModel.isAllDataDownloaded());
        dialogDownloadRec.setAnyDataDownloaded(recordModel.isAnyDataDownloaded());
        dialogDownloadRec.setDataSupplied(recordModel.isDataSupplied());
        dialogDownloadRec.setDisplayDataPossible(recordModel.isDisplayDataPossible());
        dialogDownloadRec.setPrintPossible(recordModel.isPrintPossible()); 
        JideSwingUtilities.globalCenterWindow(dialogDownloadRec);
        // The values below are read back as soon as setVisible returns.
        dialogDownloadRec.setVisible(true);
        
        // The clone keeps any model fields the dialog does not edit, so the equals check only
        // reflects what the user changed. Example: if the user retypes the same reason and touches
        // nothing else, all eight values match, dataChanged is false and nothing is notified.
        ModelRecordOfDownload newDownloadRecordData = (ModelRecordOfDownload)recordModel.clone();
        newDownloadRecordData.setSupplyDate(dialogDownloadRec.getSupplyDate());
        newDownloadRecordData.setDownloadDate(dialogDownloadRec.getDownloadDate());
        newDownloadRecordData.setReasonText(dialogDownloadRec.getReasonText());
        newDownloadRecordData.setAllDataDownloaded(dialogDownloadRec.isAllDataSelected());
        newDownloadRecordData.setAnyDataDownloaded(dialogDownloadRec.isAnyDataSelected());
        newDownloadRecordData.setDataSupplied(dialogDownloadRec.isDataSupplied());
        newDownloadRecordData.setDisplayDataPossible(dialogDownloadRec.isDisplayDataPossible());
        newDownloadRecordData.setPrintPossible(dialogDownloadRec.isPrintPossible());
        
        boolean dataChanged = !newDownloadRecordData.equals(recordModel);
        // The reasons are taken whatever the dialog result. The detail pane adds the current
        // reason text to the list if it is not already there.
        preSetReasons = dialogDownloadRec.getReasons();
        
        //dialog result -1: ask before taking over the changed data
        if (dialogDownloadRec.getDialogResult() == -1)
        {
          // Changed data is adopted here only when the confirm dialog returns NO_OPTION; any other
          // answer keeps the old model.
          if (dataChanged
              && JideOptionPane.showConfirmDialog(this, 
              TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"),
              TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"), 
              JideOptionPane.YES_NO_OPTION) == JideOptionPane.NO_OPTION)
          {
            recordModel = newDownloadRecordData;
            downloadPanel.notifyChanged();
          }
        } else if (dataChanged)
        {
          // Any dialog result other than -1 adopts changed data without asking.
          recordModel = newDownloadRecordData;
          downloadPanel.notifyChanged();
        }
          
        // The pane is always refreshed, even when nothing changed, so the labels keep matching the
        // current model.
        buildContent();
    }
    
    /**
     * Sets the current data and update this collapsible pane. 
     */
    public void setRecordModel(final ModelRecordOfDownload modelRecDownload) 
    {    
        this.recordModel = modelRecDownload;
        buildContent();
    }
    
    @Override
    protected void buildContent()
    {
      // The pane state and both summary texts come from the model, so every model replacement must
      // be followed by this call.
      setPaneState(recordModel.getPaneState()); 
      dateValueLabel.setText(recordModel.getDownloadSummaryText());
      reasonValueLabel.setText(recordModel.getReasonSummaryText());
  }
}
