/*
 * Dialog that wraps a DetailPaneRecordOfDownload and forwards each getter and setter to it one to
 * one. The banner texts come from the translation resources. The pane is always built with the
 * noncertificate flag set to false, so its all-data option stays enabled.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.download;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class DialogRecordOfDownload extends AbstractDialog 
{
  private static final long serialVersionUID = 5327279806785526730L;

  /**
   * Created only in createContentPanel. Every accessor below dereferences it, so none of them may
   * run before that method.
   */
  DetailPaneRecordOfDownload detailPane;
  /**
   * The same list object is handed to the detail pane, whose getReasons adds to it in place, so
   * the caller's list grows as well.
   */
  ArrayList preSetReasons;

    /**
     * Constructs a new Record of Download Data Dialog.
     * @param preSetReasons the reasons already set befor for autocompletion.
     */
    public DialogRecordOfDownload(final JFrame parent,
                                  final String iconUrl,
                                  final ImageIcon iconImage,
                                  final ArrayList preSetReasons)
    {
        super(parent, iconUrl, iconImage, TranslationCalibration.getString("MOD_CAL_DLG_RECORD_DL_BANNER_TITLE"));
        this.preSetReasons = preSetReasons;
        pack();

    }
    
    @Override
    protected String getBannerMessage()
    {
        return TranslationCalibration.getString("MOD_DL_DLG_CUSTOMER_BANNER_MSG");
    }
    
    @Override
    protected String getBannerTitle()
    {
        return TranslationCalibration.getString("MOD_DL_DLG_CUSTOMER_BANNER_TITLE");
    }

    public JComponent createContentPanel()
    {        
        // Passing false marks a certificate download, which leaves the all-data check box and its
        // label enabled.
        detailPane = new DetailPaneRecordOfDownload(preSetReasons, false);
        return detailPane;
    }
    
    public Date getSupplyDate()
    {
      return detailPane.getSupplyDate();
    }
    
    public Date getDownloadDate()
    {
      return detailPane.getDownloadDate();
    }
    
    /**
     * Adds the current reason text to the list first if it is missing, so calling this changes the
     * list.
     */
    public ArrayList getReasons()
    {
      return detailPane.getReasons();
    }
    
    public String getReasonText()
    {
      return detailPane.getReasonText();
    }
    
    /**
     * Unchecking this also clears the supply date and disables its combo.
     */
    public void setDataSupplied(boolean hasDataSupplied)
    {
      detailPane.setDataSupplied(hasDataSupplied);
    }
    
    public boolean isAllDataSelected()
    {
      return detailPane.isAllDataSelected();
    }
    
    /**
     * Besides setting the check box, this clears the reason text and unselects any-data, print and
     * display, so callers set those afterwards.
     */
    public void setAllDataDownloaded(boolean isAllDataDownloaded)
    {
      detailPane.setAllDataDownloaded(isAllDataDownloaded);
    }
    
    public boolean isAnyDataSelected()
    {
      return detailPane.isAnyDataSelected();
    }

    public void setAnyDataDownloaded(boolean isAnyDataDownload)
    {
      detailPane.setAnyDataDownloaded(isAnyDataDownload);
    }
    
    public boolean isDataSupplied()
    {
      return detailPane.isDataSupplied();
    }
    
    public boolean isDisplayDataPossible()
    {
      return detailPane.isDisplayDataPossible();
    }
    
    public void setDisplayDataPossible(boolean isDisplayDataPossible)
    {
      detailPane.setDisplayDataPossible(isDisplayDataPossible);
    }
    
    public boolean isPrintPossible()
    {
      return detailPane.isPrintPossible();
    }
    
    public void setPrintPossible(boolean isPrintPossible)
    {
      detailPane.setPrintPossible(isPrintPossible);
    }
    
    public void setSupplyDate(Date date)
    {
      detailPane.setSupplyDate(date);
    }
    
    public void setDownloadDate(Date date)
    {
      detailPane.setDownloadDate(date);
    }
    
    public void setReasonText(String text)
    {
      detailPane.setReasonText(text);
    }
    
}
