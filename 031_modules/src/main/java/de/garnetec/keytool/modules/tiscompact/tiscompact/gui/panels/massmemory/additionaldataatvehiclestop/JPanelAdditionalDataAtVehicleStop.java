package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionaldataatvehiclestop;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * This graphical element (panel) shows a table embedded in a scroll pane inside a titled panel
 * and enhances <tt>AbstractTablePanel</tt>.
 */
public class JPanelAdditionalDataAtVehicleStop extends AbstractTablePanel
{

   // panel fields ----------------------------------------------------------------------------------------------------
   JPanel tablePanel = new JPanel();

   TitledBorder border = new TitledBorder("");
   GridBagLayout outerLayout = new GridBagLayout();

   /** translated texts */
   TranslationInterface translation = null;

   /** the title string */
   String title = "";

   GridBagLayout panelLayout = new GridBagLayout();
   GridBagLayout tableLayout = new GridBagLayout();
   JTable table;
   JScrollPane scrollPane;

   /**
    * Constructor without parameters.
    */
   public JPanelAdditionalDataAtVehicleStop()
   {
      // A null translation makes updateTitle show the raw title key, here the empty string.
      this(null, "");
   }

   /**
    * Constructor. The resources must be passed in the <code>translations</code> object. The <code>title</code> string
    * identifies the title's text resource element name.
    *
    * @param translationInterface the global translation interface
    * @param title the name of the text resource string for the panel's title
    */
   public JPanelAdditionalDataAtVehicleStop(TranslationInterface translationInterface, String title)
   {
      try {
         translation = translationInterface;
         this.title = title;

         // The table and scroll pane come from AbstractTablePanel; they must be taken before
         // buildLayout, which dereferences both.
         table = super.jTable1;
         scrollPane = super.jScrollPane1;

         buildLayout();
      }
      catch (Exception exception) {
         // Any failure while building is only logged, so the panel may be left partly laid out.
         GlobalData.getInstance().showInLogViewer(exception);
      }
   }

   private void buildLayout() throws Exception
   {
      // This replaces the field's initial border; the placeholder text is overwritten at once by
      // updateTitle.
      border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
            "TITLE_ADDITIONAL_INPUT_STATES");
      this.setLayout(panelLayout);
      tablePanel.setBorder(border);
      tablePanel.setLayout(tableLayout);
      // The table must sit in the viewport before the scroll pane is added, so it shows inside the
      // scrolling area.
      scrollPane.getViewport().add(table);
      this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
            2, 4, 2, 4), 0, 0));
      tablePanel.add(scrollPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(2, 4, 2, 4), 0, 0));

      // The title is set only after the new border exists; calling it earlier would title the
      // discarded initial border.
      updateTitle();
      makeTransparent();
   }

   /**
    * Makes all panels transparent
    */
   private void makeTransparent()
   {
      super.setOpaque(false);
      tablePanel.setOpaque(false);
      table.setOpaque(false);
      // The viewport keeps a white background because the table itself is made non-opaque.
      scrollPane.getViewport().setBackground(Color.WHITE);
   }

   /**
    * Updates the panel's title text.
    */
   public void updateTitle()
   {
      // Without translations the title key itself is shown as the title.
      if (translation != null) {
         border.setTitle(translation.getElementText(title));
      }
      else {
         border.setTitle(title);
      }
   }

}
