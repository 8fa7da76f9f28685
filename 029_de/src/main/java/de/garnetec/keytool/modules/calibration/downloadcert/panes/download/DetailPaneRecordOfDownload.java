package de.garnetec.keytool.modules.calibration.downloadcert.panes.download;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateModel;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.swing.AutoCompletion;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.LimitedAutoCompletion;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form behind the record-of-download dialog. The check boxes are coupled: "all data" disables and
 * clears the other options and the reason, "any data" disables the reason, and "data supplied"
 * enables the supply date.
 */
public class DetailPaneRecordOfDownload extends AbstractDetailPane 
{
    private static final long serialVersionUID = -3335700303181769389L;
    
    AutoCompletion reasonAutoCompletion;
    
    //date combos
    private DateComboBox supplyDateCombo = new DateComboBox();
    private DateComboBox downloadDateCombo = new DateComboBox();
    
    //checkboxes
    private JCheckBox allDataCheckBox = new JCheckBox();
    private JCheckBox anyDataCheckBox = new JCheckBox();
    private JCheckBox dataSuppliedCheckBox = new JCheckBox();
    private JCheckBox displayDataCheckBox = new JCheckBox();
    private JCheckBox printCheckBox = new JCheckBox();
    
    //labels
    private JLabel allDataLabel = new JLabel();
    private JLabel anyDataLabel = new JLabel();
    private JLabel dataSuppliedLabel = new JLabel();
    private JLabel supplyDateLabel = new JLabel();
    private JLabel downloadDateLabel = new JLabel();
    private JLabel displayLabel = new JLabel();
    private JLabel printLabel = new JLabel();
    private JLabel reasonLabel = new JLabel();
      
    //preset reasons for auto completion
    ArrayList reasons;
    
    private JTextField reasonField = new JTextField();
    
    //state
    private boolean noncertificateDownload; //set for a download that is not a certificate download
    
    /**
     * Constructs the Detail Pane for the RecordOfDownloadData dialog.
     * @param preSetReasons the reasons already set before.
     */
    public DetailPaneRecordOfDownload(ArrayList preSetReasons, boolean isNoncertificateDownload)
    {
      reasons = preSetReasons;
      noncertificateDownload = isNoncertificateDownload;
      initComponents();
      initLabelTexts(); 
    }
    
    /**
      * Creates download record panel containing the data and texts
      * concerning the record of downloading the calibration certificate.
      */
    private JPanel createDownloadRecordPanel()
    {
        // Both combos must be configured before the panel is laid out, so they show their UTC
        // formatted dates.
        configureDateCombo(supplyDateCombo);
        configureDateCombo(downloadDateCombo);

        final Insets insets = new Insets(2, 4, 2, 4);
        // The 20 pixel left inset indents the sub-options under their parent option.
        final Insets insetsAlligned = new Insets(2, 20, 2, 4);
        
        final JPanel pnlDownloadRecord = new JPanel(new GridBagLayout());
        pnlDownloadRecord.setOpaque(true);
        
        int rowCount = 0;

        //add fields

        //row 1+2
        pnlDownloadRecord.add(allDataLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
        pnlDownloadRecord.add(allDataCheckBox,
          new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        rowCount++;
        pnlDownloadRecord.add(displayLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsAlligned, 2, 0));
        pnlDownloadRecord.add(displayDataCheckBox,
          new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    
        
        //row 3
        rowCount++; 
        pnlDownloadRecord.add(printLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsAlligned, 0, 0));
        pnlDownloadRecord.add(printCheckBox,
          new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    
        //row 4
        rowCount++; 
        
        pnlDownloadRecord.add(anyDataLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsAlligned, 0, 0));
        pnlDownloadRecord.add(anyDataCheckBox,
          new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    
        //row 5
        rowCount++; 
        pnlDownloadRecord.add(reasonLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsAlligned, 0, 0));
    
        //row 6
        rowCount++; 
        // The reason field spans both columns and is indented by 40 pixels below its label.
        pnlDownloadRecord.add(reasonField,
          new GridBagConstraints(0, rowCount, 2, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,40,2,4), 0, 0));
    
        //row 7
        rowCount++; 
        pnlDownloadRecord.add(downloadDateLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        pnlDownloadRecord.add(downloadDateCombo,
          new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        
        
        //Data Supplied!
        //row 8
        rowCount++; 
        pnlDownloadRecord.add(dataSuppliedLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        pnlDownloadRecord.add(dataSuppliedCheckBox,
          new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        
        //row 9
        rowCount++; 
        pnlDownloadRecord.add(supplyDateLabel,
          new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsAlligned, 0, 0));
        pnlDownloadRecord.add(supplyDateCombo,
          new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        rowCount++;
        
        //initially set supply date label disabled
        supplyDateCombo.setEnabled(false);
        supplyDateLabel.setEnabled(false);
        supplyDateCombo.setDate(null);
        
        //disable the all data option for a noncertificate download
        allDataLabel.setEnabled(!noncertificateDownload);
        allDataCheckBox.setEnabled(!noncertificateDownload);
        
        
        return pnlDownloadRecord;
    }

    
    /**
     * Configures a given DateComboBox. It uses UTC as Timezone.
     */
    private void configureDateCombo(DateComboBox dateCombo)
    {
      DateFormat df = DateFormat.getDateInstance();
      // Formatting and parsing in UTC keeps the day shown independent of the local zone. A
      // local-midnight date can therefore show as the neighbouring day.
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
      DateModel dm = new DefaultDateModel();
      dm.setDateFormat(df);
      dateCombo.setDateModel(dm);
      // Without Today or None buttons the user cannot clear a date in the popup. Only
      // updateSupplyDateState empties the supply date.
      dateCombo.setShowTodayButton(false);
      dateCombo.setShowNoneButton(false);
    }
    
    /**
     * @return the date in the supply date combo.
     */
    public Date getSupplyDate()
    {
      return supplyDateCombo.getDate();
    }
    
    /**
     * @return the date in the supply date combo as milliseconds.
     */
    public long getSupplyDateMillis()
    {
      // Throws NullPointerException when no date is set. The supply date is null whenever "data
      // supplied" is unchecked.
      return supplyDateCombo.getDate().getTime();
    }
    
    /**
     * @return the date in the download date combo.
     */
    public Date getDownloadDate()
    {
      return downloadDateCombo.getDate();
    }
    
    /**
     * @return the date in the download date combo as milliseconds.
     */
    public long getDownloadDateMillis()
    {
      // Throws NullPointerException when no download date has been set.
      return downloadDateCombo.getDate().getTime();
    }
    
    /**
     * Adds the current reason text to the preset reasons, if not yet contained.
     * @return the preset reasons.
     */
    public ArrayList getReasons()
    {
      // This getter mutates the shared list. Every call adds the current text once, including an
      // empty string. A second identical call adds nothing.
      if (!reasons.contains(reasonField.getText()))
        reasons.add(reasonField.getText());
      return reasons;
    }
    
    /**
     * @return the reason text, or an empty string if there is none.
     */
    public String getReasonText()
    {
      String reasonText = reasonField.getText();
      // The null check keeps callers from getting null text. They always receive at least an empty
      // string.
      return (reasonText != null) ? reasonText : "";
    }
    
    /**
     * basically sets the supply check box and all other stuff needed
     * also. 
     */
    public void setDataSupplied(boolean hasDataSupplied)
    {
      dataSuppliedCheckBox.setSelected(hasDataSupplied);
      // Unchecking clears the supply date, so call setSupplyDate after setDataSupplied(true), not
      // before setDataSupplied(false).
      updateSupplyDateState();
    }
    
  /**
   * Applies the state resulting by the all data check box.
   */
  private void applyAllDataMode()
  {
    boolean enable = true;
    // Selecting all data clears the reason and drops its mandatory colour. Deselecting marks it
    // mandatory again.
    if (allDataCheckBox.isSelected())
    {
      enable = false;
      reasonField.setText("");
      reasonField.setBackground(null);
    } else
    {
      reasonField.setBackground(mandatoryColor);
      enable = true;
    }
    // Both directions reset any, print and display to unchecked, so a caller must restore those
    // values after this call.
    anyDataCheckBox.setSelected(false);
   
    printCheckBox.setSelected(false);
    displayDataCheckBox.setSelected(false);
    
    anyDataCheckBox.setEnabled(enable);
    printCheckBox.setEnabled(enable);
    displayDataCheckBox.setEnabled(enable);
    reasonField.setEnabled(enable);
    reasonField.setEditable(enable);
    
    anyDataLabel.setEnabled(enable);
    printLabel.setEnabled(enable);
    displayLabel.setEnabled(enable);
    reasonLabel.setEnabled(enable);
  }
  
  /**
   * Updates the supply date state depending on the supply 
   * check box.
   */
  private void updateSupplyDateState()
  {
    if (dataSuppliedCheckBox.isSelected())
    {
      supplyDateCombo.setEnabled(true);
      supplyDateLabel.setEnabled(true);
    }
    else
    {
      supplyDateCombo.setEnabled(false);
      supplyDateLabel.setEnabled(false);
      supplyDateCombo.setDate(null);
    }
  }
    
    /**
      * Sets the components of this panel.
      */
    private void initComponents()
    {
        setLayout(new GridBagLayout());
        setOpaque(true);    
        
        // Auto completion works on the same reasons list that getReasons() later extends. The 60
        // is passed as given to LimitedAutoCompletion.
        reasonAutoCompletion = new LimitedAutoCompletion(reasonField, reasons, 60);
        // Non-strict, so free text that matches no preset reason is accepted.
        reasonAutoCompletion.setStrict(false);
        reasonAutoCompletion.setStrictCompletion(false);
        
        final Insets insets = new Insets(2, 4, 2, 4);
        
        allDataCheckBox.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
             applyAllDataMode();
          }
        });
        
        anyDataCheckBox.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            updateAnyDataState();
          }
        });
        
        dataSuppliedCheckBox.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            updateSupplyDateState();
          }
        });
          
        // The filler below uses the same cell (0, 1) with vertical weight 1.0 and takes up the
        // extra height.
        add(createDownloadRecordPanel(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
                    
        final JPanel panelFill = new JPanel();
        panelFill.setOpaque(true);
        add(panelFill,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0)); 
    }
    
    /**
     * Inits all used label texts.
     */
    public void initLabelTexts()
    {
      allDataLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_ALL_DATA"));
      displayLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_DISPLAY"));
      printLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_PRINT"));
      anyDataLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_ANY_DATA"));
      reasonLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_REASON"));
      downloadDateLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_DATE_OF_DL"));  
      dataSuppliedLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_DATA_HAS_SUPPLIED")); 
      supplyDateLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_DLRECORD_DATE_OF_SUPPLY"));
    }

    /**
     * @return true, if the all data check box is selected, false otherwise.
     */
    public boolean isAllDataSelected()
    {
      return allDataCheckBox.isSelected();
    }
    
    /**
     * Sets the state for the all data check box.
     */
    public void setAllDataDownloaded(boolean isAllDataDownloaded)
    {
      allDataCheckBox.setSelected(isAllDataDownloaded);
      // Applies the dependent state even when the value is unchanged, because setSelected fires no
      // action listener.
      applyAllDataMode();
    }
    
    /**
     * @return true, if the any data check box is selected, false otherwise.
     */
    public boolean isAnyDataSelected()
    {
      return anyDataCheckBox.isSelected();
    }
    
    /**
     * Sets the state for the any data check box.
     */
    public void setAnyDataDownloaded(boolean isAnyDataDownload)
    {
      anyDataCheckBox.setSelected(isAnyDataDownload);
      // Called directly because setSelected does not trigger the action listener.
      updateAnyDataState();
    }
    
    /**
     * Updates the reason field depending on the any data check box.
     */
    private void updateAnyDataState()
    {
      if (anyDataCheckBox.isSelected())
      { 
        reasonField.setBackground(null);
        reasonField.setText("");
        reasonField.setEditable(false);
        reasonField.setEnabled(false);
      } else
      {
        // When "any data" is unchecked, the reason is enabled again only if "all data" is not
        // selected, so the all data lock still holds.
        if (!allDataCheckBox.isSelected())
        {
          reasonField.setBackground(mandatoryColor);
          reasonField.setEditable(true);
          reasonField.setEnabled(true);
        }
      }
    }

    /**
     * @return true, if the data supply check box is selected, false otherwise.
     */
    public boolean isDataSupplied()
    {
      return dataSuppliedCheckBox.isSelected();
    }
    
    /**
     * @return true, if the display data check box is selected, false otherwise.
     */
    public boolean isDisplayDataPossible()
    {
      return displayDataCheckBox.isSelected();
    }

    /**
     * Sets the state for the display data check box.
     */
    public void setDisplayDataPossible(boolean isDisplayDataPossible)
    {
      // No dependent state is updated here. The box's enabled state comes only from
      // applyAllDataMode.
      displayDataCheckBox.setSelected(isDisplayDataPossible);
    }
    
    /**
     * @return true, if the print check box is selected, false otherwise.
     */
    public boolean isPrintPossible()
    {
      return printCheckBox.isSelected();
    }
    
    /**
     * Sets the state for the print check box.
     */
    public void setPrintPossible(boolean isPrintPossible)
    {
      printCheckBox.setSelected(isPrintPossible);
    }
    
    /**
     * Sets the date for the supply date combo.
     **/
    public void setSupplyDate(Date date)
    {
      supplyDateCombo.setDate(date);
    }
    
    /**
     * Sets the date for the Download date combo.
     **/
    public void setDownloadDate(Date date)
    {
      downloadDateCombo.setDate(date);
    }

    /**
     * Sets the reason in the reason text field for not all data downloaded.
     */
    public void setReasonText(String text) 
    { 
      // Setting text does not re-evaluate the check boxes. Call this before setAllDataDownloaded
      // or setAnyDataDownloaded, or the text may survive in a disabled field.
      reasonField.setText(text);
    }
}
