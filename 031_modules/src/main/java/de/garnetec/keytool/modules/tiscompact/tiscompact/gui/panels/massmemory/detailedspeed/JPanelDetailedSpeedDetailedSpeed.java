package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.JPanelSpeedGraph;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * This graphical element (panel) shows the detailed speed table together with a speed graph
 * and enhances <tt>AbstractTablePanel</tt>.
 * It contains a table (<tt>JTable</tt>) embedded in a scroll pane (<tt>JScrollPane</tt>). 
 * The panel also offers a <tt>TitledBorder</tt>.
 */
public class JPanelDetailedSpeedDetailedSpeed extends AbstractTablePanel implements SpeedGraphModelIf
{

	// panel fields ----------------------------------------------------------------------------------------------------
	JPanel tablePanel = new JPanel();
   
   TitledBorder border = new TitledBorder("");
   GridBagLayout outerLayout = new GridBagLayout();

   /** translated texts */
   TranslationInterface translation = null;
   
   GridBagLayout mainLayout = new GridBagLayout();
   GridBagLayout tableLayout = new GridBagLayout();
   JTable table;
   JScrollPane tableScroll;
   JScrollPane graphScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   
   // dynamic SpeedGraph
   JPanelSpeedGraph speedGraph;
   
   // selected cell info
   int selectedRow = -1;
   int selectedColumn = -1;
   
   // title texts
   String title = "";
   
   ConfigDataProvider configProvider;

   /**
    * Constructor without parameters.
    */
   public JPanelDetailedSpeedDetailedSpeed()
   {
      // The default constructor still needs a ConfigDataProvider, since showSpeedGraph reads the
      // speed limits from it.
      this(null, "TITLE_DETAILED_SPEED", new ConfigDataProvider());
   }

   /**
    * Constructor. The resources must be passed in <code>translation</code>.
    * The <code>title</code> parameter holds the panel's title text ID.
    * 
    * @param translationInterface the global translation interface
    * @param title text ID for the panel border's title
    * @param configData provider for min / max speed
    */
   public JPanelDetailedSpeedDetailedSpeed(TranslationInterface translationInterface, 
         String title, ConfigDataProvider configData)
   {
      try {
         // configProvider must be set before showSpeedGraph, which dereferences it.
         configProvider = configData;
         translation = translationInterface; 
         table = super.jTable1;
         this.title = title;
         tableScroll = super.jScrollPane1;
         
         // additionally build and show the Speed Graph with this as data model
         showSpeedGraph(this);
         
         // buildLayout runs after showSpeedGraph because it adds speedGraph to graphScroll and
         // makes it transparent; with the order swapped both calls would meet a null speedGraph.
         buildLayout();
      } catch(Exception e) {
         GlobalData.getInstance().showInLogViewer(e);
      }
   }
   
   /**
    * Builds a new Speed Graph for the passed data model and puts it into the graph scroll pane.
    * 
    * @param speedGraphModel the data model
    */
   public void showSpeedGraph(SpeedGraphModelIf speedGraphModel)
   {
      // A previous graph is hidden and removed before a new one is built, so repeated calls keep
      // only one graph.
      if (speedGraph != null) {
         speedGraph.setVisible(false);
         tablePanel.remove(speedGraph);
      }
      // build the SpeedGraph
      speedGraph = new JPanelSpeedGraph(speedGraphModel);
      speedGraph.setVisible(true);
      // get the min / max values to display, falling back to 80 / 100 if not numeric
      String minText = configProvider.getV1().trim();
      String maxText = configProvider.getV2().trim();
      int min, max;
      try {
         min = Integer.parseInt(minText);
         max = Integer.parseInt(maxText);
      } catch (Exception e) {
         min = 80;
         max = 100;
      }
      speedGraph.setMaxValues(min, max); 
      // Adding the new graph to the viewport replaces the view it showed before.
      graphScroll.getViewport().add(speedGraph);
   }

   private void buildLayout() throws Exception
   {
      border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "TITLE_DETAILED_SPEED");
      this.setLayout(mainLayout);
      tablePanel.setBorder(border);
      tablePanel.setLayout(tableLayout);
      tableScroll.getViewport().add(table);
      // The table has a fixed preferred height of 320 and takes no vertical weight; the graph
      // below takes all the extra height.
      tableScroll.setPreferredSize(new Dimension(371, 320));
      graphScroll.getViewport().add(speedGraph);
      graphScroll.setVisible(true);
      this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      tablePanel.add(tableScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
      // The graph starts at row 1, below the table, with a wider top inset of 9 that separates it
      // from the table.
      tablePanel.add(graphScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
      
      int tableHeight = tablePanel.getHeight(); 
      int panelWidth = tablePanel.getWidth();
      
      // An empty add-on gives the plain translated title.
      resetTitle();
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
      tableScroll.getViewport().setBackground(Color.WHITE);
      graphScroll.getViewport().setBackground(Color.WHITE);
      speedGraph.setOpaque(false);
   }
   
   /**
    * Fills the table with given values.
    * 
    * @param rawTableValues table raw values
    * @param rawRowHeaders row headers
    */
   public void fillTable(TableValues rawTableValues, TableValues rawRowHeaders)
   {
       // The literal arguments are passed unchanged to AbstractTablePanel.setTableValues; their
       // meaning is defined there.
       setTableValues(rawTableValues, rawRowHeaders, 10, false, 0, true, null, null);
   }
   
   /**
    * Resets the panel's title to the plain title text.
    */
   public void resetTitle()
   {
      setTitleAddOn("");
   }
   
   /**
    * Shows the given data in the title.
    * 
    * @param titleAddOn the data to show
    */
   public void setTitleAddOn(String titleAddOn)
   {
      String dummy = "";
      
      // titleAddOn must not be null. An empty add-on leaves the title plain; otherwise, for
      // example, "12" is appended as ": 12".
      if (titleAddOn.length() > 0) {
         dummy += ": " + titleAddOn;
      }
      
      if (translation != null) {
         border.setTitle(translation.getElementText(title) + dummy);
      }
      else {
         border.setTitle(title + dummy);
      }
      repaint();
   }

   @Override
   public boolean zoomIn(int selectedZoomIndex) {
      return false;
   }

   @Override
   public boolean zoomOut(int selectedZoomIndex) {
      return false;
   }

   /**
    * @see SpeedGraphModelIf#getData()
    */
   @Override
   public int[] getData() {
      // This panel acts as its own graph model and supplies no data points, only fixed bounds: x
      // up to 60, y up to 255.
      return new int[0];
   }

   /**
    * @see SpeedGraphModelIf#getXGroupCount()
    */
   @Override
   public int getXGroupCount() {
      return 1;
   }

   /**
    * @see SpeedGraphModelIf#getYGroupCount()
    */
   @Override
   public int getYGroupCount() {
      return 1;
   }

   /**
    * @see SpeedGraphModelIf#getMaxY()
    */
   @Override
   public int getMaxY() {
      return 255;
   }

   /**
    * @see SpeedGraphModelIf#getMaxX()
    */
   @Override
   public int getMaxX() {
      return 60;
   }

   /**
    * @see SpeedGraphModelIf#getXLabels()
    */
   @Override
   public String[] getXLabels() {
      String retVal[] = {""};
      return retVal;
   }
   
   /**
    * @see SpeedGraphModelIf#setHoveredGroup(int)
    */
   @Override
   public void setHoveredGroup(int groupId) {
   }
   

   /**
    * Converts a linear group index to a cell in row-major order; with 4 columns, group 9 is row 2,
    * column 1. A table with no columns gives a division by zero.
    */
   public void selectGroupCell(int groupId)
   {
      int numColumns, row, col;
      
      numColumns = jTable1.getColumnCount();
      row = groupId / numColumns;
      col = groupId - (row * numColumns);
      jTable1.setColumnSelectionAllowed(true);
      jTable1.setRowSelectionAllowed(true);
      if ((selectedColumn != -1) && (selectedRow != -1)) {
         // The previous cell is toggled off before the new cell is selected alone.
         jTable1.changeSelection(selectedColumn, selectedColumn, true, false);
      }
      jTable1.changeSelection(row, col, false, false);
      selectedColumn = col;
      selectedRow = row;
   }

   /**
    * Tells how many leading columns of the grouped table must be skipped to get the cell values.
    */
   @Override
   public int getLeadingColumns()
   {
      return 0;
   }

   public boolean hasAdditionalPrintPanel()
   {
      return true;
   }
   
   public JPanel getAdditionalPrintPanel()
   {
      // The speed graph is printed as an extra panel next to the table.
      return speedGraph;
   }

}
