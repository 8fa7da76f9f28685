package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionalinputstates;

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
 * This graphical element (panel) is a specialized panel for the input states table.
 * It contains a table (<code>JTable</code>) embedded in a scroll pane (<code>JScrollPane</code>). 
 * The panel also offers a <tt>TitledBorder</tt>.
 */
public class JPanelAdditionalInputStates extends AbstractTablePanel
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
   public JPanelAdditionalInputStates()
   {
      // A null translation makes updateTitle show the raw title key, here the empty string.
      this(null, "");
   }

   /**
    * Constructor. The resources must be passed in the <code>translations</code> object. 
    * The <code>title</code> string identifies the title's text resource element name.
    * 
    * @param translationInterface the global translation interface
    * @param title the name of the text resource string for the panel's title
    */
   public JPanelAdditionalInputStates(TranslationInterface translationInterface, String title)
   {
      try {       
         this.translation = translationInterface; 
         this.title = title;

         // The table and scroll pane are inherited from AbstractTablePanel and must be fetched
         // before buildLayout uses them.
         table = super.jTable1;
         scrollPane = super.jScrollPane1;

         buildLayout();
      } catch(Exception exception) {
         // Exceptions are only logged; the panel then stays without a complete layout.
         GlobalData.getInstance().showInLogViewer(exception);
      }
   }
   
   private void buildLayout() throws Exception
   {
      // The placeholder title is replaced by updateTitle, which must run after this border is
      // created.
      border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TITLE_ADDITIONAL_INPUT_STATES");
      this.setLayout(panelLayout);
      tablePanel.setBorder(border);
      tablePanel.setLayout(tableLayout);
      // The table is put into the viewport so it scrolls within the bordered panel.
      scrollPane.getViewport().add(table);
      this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      tablePanel.add(scrollPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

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
      // The table is transparent, so the white viewport background shows through behind the cells.
      table.setOpaque(false);
      scrollPane.getViewport().setBackground(Color.WHITE);
   }

   /**
    * Updates the panel's title text.
    */
   public void updateTitle()
   {
      // With no translation interface the title key is used verbatim.
      if (translation != null) {
         border.setTitle(translation.getElementText(title));
      }
      else {
         border.setTitle(title);
      }
   }



}
