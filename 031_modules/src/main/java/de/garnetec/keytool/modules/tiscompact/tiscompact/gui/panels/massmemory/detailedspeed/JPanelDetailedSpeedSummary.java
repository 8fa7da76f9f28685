package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This graphical element (panel) shows the from / to values of a detailed speed recording
 * and enhances <tt>AbstractDataPanel</tt>.
 * The panel also offers a <tt>TitledBorder</tt>.
 */
public class JPanelDetailedSpeedSummary extends AbstractDataPanel
{

   // resources -------------------------------------------------------------------------------------------------------   
   /** internal translations object */
   TranslationInterface translation;
   
   /** the panel for the detail widgets */
   JPanel detailPanel = new JPanel();
   
   /** titled border for the panel */
   TitledBorder border = new TitledBorder("");

   /** the labels and fields for the displayed values */
   JLabel fromLabel = new JLabel();
   JLabel toLabel = new JLabel();
   JTextField fromField = new JTextField();
   JTextField toField = new JTextField();
   
   // layouts
   GridBagLayout layout = new GridBagLayout();
   GridBagLayout panelLayout = new GridBagLayout();


   /**
    * Constructor without parameters.
    */
   public JPanelDetailedSpeedSummary()
   {
      // Without translations all labels and the title show their raw resource keys.
      this(null);
   }

   /**
    * Constructor. The resources must be passed in <code>translations</code>.
    * 
    * @param translationInterface the global translation interface
    */
   public JPanelDetailedSpeedSummary(TranslationInterface translationInterface)
   {
      try {
         this.translation = translationInterface;
         buildLayout();
      } catch(Exception exception) {
         // Exceptions are only logged, so the panel may remain without a complete layout.
         GlobalData.getInstance().showInLogViewer(exception);
      }
   }
   
   /**
    * Builds the panel's layout.
    * 
    * @throws Exception any uncatched exceptions
    */
   private void buildLayout() throws Exception
   {
      // The placeholder title set here is overwritten by updateTexts at the end of buildLayout.
      border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "TITLE_DETAILED_SPEED_RECORDING");
      this.setLayout(layout);
      border.setTitleFont(GlobalGuiParameters.LABEL_FONT);
      
      // layout the details panel
      detailPanel.setBorder(border);
      detailPanel.setLayout(panelLayout);
      fromLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      toLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      fromField.setFont(GlobalGuiParameters.DIALOG_FONT);
      // Both fields are for display only; their values come from setFromText and setToText.
      fromField.setEditable(false);
      toField.setFont(GlobalGuiParameters.DIALOG_FONT);
      toField.setEditable(false);
      detailPanel.add(fromLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 2), 0, 0));
      detailPanel.add(toLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      detailPanel.add(fromField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      detailPanel.add(toField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      
      // lay out this panel
      this.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

      updateTexts();
      makeTransparent();
   }
   
   /**
    * Makes the background of all panels transparent.
    */
   private void makeTransparent()
   {
      super.setOpaque(false);
      detailPanel.setOpaque(false);
      // The fields are transparent so the parent panel's background shows through them.
      fromField.setOpaque(false);
      toField.setOpaque(false);
   }

   /**
    * Updates the texts in this panel from the global translation instance.
    */
   public void updateTexts()
   {
      // Without translations the resource keys are shown as text.
      if (translation != null) {         
         border.setTitle(translation.getElementText("TITLE_DETAILED_SPEED_RECORDING"));
         fromLabel.setText(translation.getElementText("DETAILED_SPEED_FROM"));
         toLabel.setText(translation.getElementText("DETAILED_SPEED_TO"));
      }
      else {
         border.setTitle("TITLE_DETAILED_SPEED_RECORDING");
         fromLabel.setText("DETAILED_SPEED_FROM");
         toLabel.setText("DETAILED_SPEED_TO");
      }
   }

   /**
    * Sets the text of the <tt>fromField</tt> widget.
    * 
    * @param text the string to set
    */
   public void setFromText(String text)
   {
      // Text is set through AbstractDataPanel.setTextField, not directly on the field.
      setTextField(fromField, text);
   }
   
   /**
    * Sets the text of the <tt>toField</tt> widget.
    * 
    * @param text the string to set
    */
   public void setToText(String text)
   {
      setTextField(toField, text);
   }
   
   public void setDetailVisible(boolean visible)
   {
      // This hides only the bordered detail panel; the outer panel stays in the layout.
      detailPanel.setVisible(visible);
   }
   
}
