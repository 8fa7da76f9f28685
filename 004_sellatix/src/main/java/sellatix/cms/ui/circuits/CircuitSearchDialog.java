/*
 * A modal find dialog searches a caller-supplied Vector of INetCircuit objects by circuit name,
 * then selects and scrolls to the matching row of a JTable. instance builds the dialog and wires
 * in the table, vector and scroll pane; initContentPane lays out the controls and registers the
 * dialog as the listener for all of them. The option controls set three boolean fields that
 * compare and findNext read, and selectedCircuit remembers the last match so each Find Next
 * continues from it. Indexes found in the vector are used directly as table row numbers.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.GridBagPanel;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class CircuitSearchDialog extends UDialog 
  implements ActionListener, DocumentListener 
{
  /**
   * Debug channel for the scroll diagnostics.
   */
  private static final SDebug db = new SDebug("CircuitSearchDialog");
  /**
   * The list that is searched; its indexes are passed straight to the table as row numbers.
   */
  protected Vector circuitsVector;
  protected JTable table;
  protected JButton findNextButton;
  protected JButton cancelButton;

  protected JCheckBox fullWordButton, caseSensitiveButton;
  protected JRadioButton upButton, downButton;
  protected JTextField searchField;
  protected JComponent parent;
  protected INetCircuit selectedCircuit;
  /**
   * These defaults match what resetSelections sets: case-insensitive, substring match, searching
   * downward.
   */
  protected boolean 
    caseSensitiveSearch=false, fullWordSearch=false, downSearch=true;

  protected UScrollPane scrollPane;

  /**
   * One fixed size is shared by both buttons as their preferred and minimum size.
   */
  static Dimension BUTTONSIZE = new Dimension(90,23);
  
  /**
   * Each call builds a new 480 by 140 dialog, owned by the frame that contains comp.
   */
  public static CircuitSearchDialog instance 
           (JComponent comp, JTable table, UScrollPane scrollPane, Vector circuitsVector)
  {
    Frame frame = JOptionPane.getFrameForComponent(comp);
    CircuitSearchDialog csd = 
      new CircuitSearchDialog(frame, "Circuit Name Search");
    csd.setSize(480, 140);
    csd.setTable(table);
    csd.setCircuitsVector(circuitsVector);
    csd.setScrollPane(scrollPane);
    csd.parent = comp;
    return csd;
  }

  protected CircuitSearchDialog(Frame frame, String title) {
    super(frame,title, true);
  }

  /**
   * Dropping the table, vector, scroll pane and parent references means the disposed dialog keeps
   * none of the caller's objects.
   */
  public void dispose() {
    circuitsVector = null;
    parent = null;
    table = null;
    scrollPane = null;
    super.dispose();
  }

  public void setTable(JTable table) {
    this.table = table;
  }

  public void setCircuitsVector(Vector v) {
    circuitsVector = v;
  }

  protected void setScrollPane(UScrollPane scrollPane) {
    this.scrollPane = scrollPane;
  }
  
  /**
   * The grid has spacer labels in columns 0 and 3, the search field and options in column 1, and
   * the buttons in column 2.
   */
  protected void initContentPane(JPanel contentPane, Object pData){
    
    GridBagPanel panel = new GridBagPanel();
    JLabel findWhatLabel = new JLabel("Find What:  ");
    findNextButton = new JButton("Find Next");
    findNextButton.setMnemonic('f');
    cancelButton = new JButton("Cancel");

    findNextButton.setPreferredSize(BUTTONSIZE);
    cancelButton.setPreferredSize(BUTTONSIZE);
    findNextButton.setMinimumSize(BUTTONSIZE);
    cancelButton.setMinimumSize(BUTTONSIZE);

    searchField = new JTextField(25 /* columns */);
    findWhatLabel.setLabelFor(searchField);
    findWhatLabel.setDisplayedMnemonic('n');
    // Find Next starts disabled; the document listener enables it once the field holds any text.
    findNextButton.setEnabled(false);
    fullWordButton = new JCheckBox("Match whole word only");
    fullWordButton.setMnemonic('w');
    caseSensitiveButton = new JCheckBox("Match case");
    caseSensitiveButton.setMnemonic('c');
    
    JPanel findWhatPanel = new JPanel();
    findWhatPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    findWhatPanel.add(findWhatLabel);
    findWhatPanel.add(searchField);
    
    panel.add(new JLabel(),0,0);  // spacer
    panel.add(new JLabel(),0,1);  // spacer
    // These labels fill a third row, below the two rows of controls.
    panel.add(new JLabel(),0,2);  // spacer // weight-up spacer

    panel.add(findWhatPanel,1,0);
    panel.anchorEast();
    // Find Next spans two columns and one row, next to the search field.
    panel.add(findNextButton,2,0,2,1);  // 2 columns and 1 row

    panel.anchorWest();
    ButtonGroup group = new ButtonGroup();
    upButton = new JRadioButton("Up");
    upButton.setMnemonic('u');
    downButton = new JRadioButton("Down");
    downButton.setMnemonic('d');
    group.add(upButton);
    group.add(downButton);
    JPanel directionPanel = new JPanel();
    directionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    directionPanel.setBorder(BorderFactory.createTitledBorder("Direction"));
    directionPanel.add(upButton);
    directionPanel.add(downButton);

    GridBagPanel boxesPanel = new GridBagPanel();
    boxesPanel.anchorWest();
    boxesPanel.add(fullWordButton,0,0);
    boxesPanel.add(caseSensitiveButton,0,1);
    boxesPanel.anchorEast();
    boxesPanel.add(directionPanel,1,0,2,2);
    panel.anchorWest();
    panel.add(boxesPanel,1,1);

    panel.anchorEast();
    panel.add(cancelButton,2,1,2,1);  // 2 cols and 1 row

    panel.anchorEast();
    panel.add(new JLabel(),3,0);  // spacer
    panel.add(new JLabel(),3,1);  // spacer
    panel.add(new JLabel(),3,2);  // spacer // weight-up spacer

    contentPane.add(panel);

    // register widgets
    searchField.getDocument().addDocumentListener(this);
    // Pressing Enter in the field fires an ActionEvent with searchField as its source.
    searchField.addActionListener(this);
    findNextButton.addActionListener(this);
    cancelButton.addActionListener(this);
    caseSensitiveButton.addActionListener(this);
    fullWordButton.addActionListener(this);
    upButton.addActionListener(this);
    downButton.addActionListener(this);
    
    // This runs after the listeners are registered, so the doClick on Down inside it goes through
    // actionPerformed and sets downSearch.
    resetSelections();
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    Object obj = ae.getSource();
    // Each source matches at most one of these tests, so the chain of separate ifs acts like a
    // switch.
    if(obj==cancelButton) dispose();
    if(obj==findNextButton) findNext();
    if(obj==fullWordButton) fullWordSearch = fullWordButton.isSelected();
    if(obj==caseSensitiveButton) caseSensitiveSearch =
             caseSensitiveButton.isSelected();
    if(obj==upButton) downSearch = false;
    if(obj==downButton) downSearch = true;
    if(obj==searchField) {
      // Enter on a blank or whitespace-only field does nothing; otherwise it clicks Find Next,
      // which reaches findNext through this same method.
      if(searchField.getText().trim().length()>0) findNextButton.doClick();
    }
  }

  /**
   * All three document events end here; the button is enabled whenever the text length is above 0,
   * even when the text is only spaces.
   */
  public void changedUpdate(DocumentEvent de) {
    Document doc = de.getDocument();
    findNextButton.setEnabled(doc.getLength()>0);
  }
  
  public void insertUpdate(DocumentEvent de) {changedUpdate(de);}
  public void removeUpdate(DocumentEvent de) {changedUpdate(de);}

  /**
   * Full-word mode means equality of the whole name. For example, with case ignored, "ckt" matches
   * a name "CKT" in full-word mode, and matches "MyCkt1" only in substring mode.
   */
  protected boolean compare(String ckName, String searchName)
  {
    if(!caseSensitiveSearch) {
      ckName = ckName.toLowerCase();
      searchName = searchName.toLowerCase();
    }
    if(fullWordSearch) return ckName.equals(searchName);
    else {
      return ckName.indexOf(searchName) > -1;
    }
  }
  
  /**
   * scrolls table if selected row is not visible
   * @param row the selected row
   */
  protected void scrollTableToSelected(int row) {
    
    // Without a scroll pane or viewport, the method logs and returns without scrolling.
    if (scrollPane==null) {
      db.println("scrollTable to "+row+" but scrollpane== null!");
      return;
    }
    
    if (scrollPane.getViewport()==null) {
      db.println("scrollTable to "+row+" but viewport==null!");
      return;
    }
    
    // exit if no row selected
    if (row < 0) {
      // A row of -1 means there is no position to show.
      return;
    }
    
    // get y coord (in table space) of row
    int rowY = table.getRowHeight()*row;
    
    // now compare it to the "visible" list
    int height = (int)scrollPane.getViewport().getExtentSize().getHeight();
    // The row's y position is row times the row height, which assumes all rows are the same
    // height. For example, row 10 at height 16 gives 160; with the view at 0 and height 120,
    // lowerY is 120, so the row is out of view and is scrolled to.
    int upperY = (int)scrollPane.getViewport().getViewPosition().getY();
    int lowerY = upperY+height;
    
    if (db.on) {
      db.println("Y span is      : "+rowY+"-"+lowerY);
      db.println("Top ViewPort is: "+upperY);
      db.println("Height is      : "+height);
    }

    // if out of view space, scroll it (always scroll so visible)
    if ((rowY<upperY)||(rowY>lowerY)) { 
      if (db.on) {
        db.println("Changing viewport to "+rowY);
        db.println("-+ verify: top viewport is "+(int)scrollPane.getViewport().getViewPosition().getY());
      }
      // The target rectangle starts at rowY and is one viewport tall, so the table scrolls until
      // the row is in view.
      int width = (int)scrollPane.getViewport().getExtentSize().getWidth();
      Rectangle r = new Rectangle(0, rowY, width, height);
      table.scrollRectToVisible(r);
    }
  }

  /**
   * Tries to find another circuit row whose name matches search 
   * parameters.  If found, it scrolls to the row and selects
   * it.  Tries to handle concurrent access to table & vector.
   * @return index of found row or -1 if not found.
   */
  public int findNext() {

    // A row of -1 means there is no current position; each search direction treats it as starting
    // from its own end.
    int row=-1;
    int maxRows=circuitsVector.size();
    boolean found = false;
    String ckName = searchField.getText();

    // The search continues from the remembered circuit only while the table still has a selection;
    // its position is looked up in the vector, not the table.
    if ((table.getSelectedRow()!=-1)&&(selectedCircuit!=null)) {
      row = circuitsVector.indexOf(selectedCircuit);
      // When the remembered circuit is no longer in the vector, it is forgotten, the user is told,
      // and row stays -1, so the search restarts from one end.
      if (row == -1) {
        // selected circuit was deleted probably
        selectedCircuit = null;
        SellatixDialog.infoDialog( this, "The selected circuit was deleted.\nThe search will be restarted beginning.",
                            "Selected circuit was deleted");
      }
    }
    
    // With row -1 this call returns at once; otherwise it brings the remembered row back into
    // view.
    scrollTableToSelected(row); // in case deletion happened

    // The guard skips selecting on an empty list; with no position, row 0 is selected so the table
    // shows a selection while searching.
    if (maxRows > 0) {
      if (row == -1) { // not selected by vector method below so use table
        table.setRowSelectionInterval(0, 0); // for UI purposes
      } else {
        table.setRowSelectionInterval(row, row);
      }
    }
    
    if (downSearch) {
      // A downward search starts one past the current row; from -1 it starts at row 0, and from
      // row 3 it starts at row 4.
      row++;
      for(int i=row; i<maxRows; i++) {
        INetCircuit c = (INetCircuit) circuitsVector.elementAt(i);
        if(compare(c.getCircuitName(), ckName)) {
          found = true;
          selectedCircuit = c;
          row = i;
          break;
        }
      }
    } else { // up search
      // From -1 the search begins at the last row.
      if (row == -1) row = maxRows;
      // An upward search starts one above the current row; with 5 rows and no position, row
      // becomes 5 and then 4, the last row.
      row--;
      for(int i=row; i>=0; i--) {
        INetCircuit c = (INetCircuit) circuitsVector.elementAt(i);
        if(compare(c.getCircuitName(), ckName)) {
          found = true;
          selectedCircuit = c;
          row = i;
          break;
        }
      }
    }

    // On a match, the row is shown and selected and selectedCircuit is updated; on a miss, both
    // the selection set above and selectedCircuit stay as they were.
    if(found) {
      scrollTableToSelected(row);
      table.setRowSelectionInterval(row, row);
      return row;
    } else {
      String str1 = "Finished Searching Circuits.";
      String str2 = "Cannot Find Circuit ";
      String str3 = "\"" + ckName + "\"";
      String str;
      // The message wording follows the match mode, for example: Cannot Find Circuit Containing
      // "abc".
      if (fullWordSearch) str = str2 + str3;
      else str = str2 + "Containing " + str3;
      SellatixDialog.infoDialog(this, str1, str);
      // After the info box, focus is returned to this dialog.
      requestFocus();
      return -1;
    }
  }

  /**
   * Lets the caller line the search start up with a circuit picked elsewhere, and moves the
   * table's selection to match it.
   */
  public void setSelectedCircuit(INetCircuit selectedCircuit) 
  {
    this.selectedCircuit = selectedCircuit;

    int row = -1;
    if (this.selectedCircuit != null) {  // circuit selected
      // check the vector cuz otherwise the table might not be sync'd yet
      row = circuitsVector.indexOf(this.selectedCircuit);
      // The circuit in column 0 of the table's selected row is compared by reference with the
      // given circuit.
      int tSel = table.getSelectedRow();
      INetCircuit tCir = (tSel >= 0) ? (INetCircuit) table.getValueAt(tSel,0) : null;
      // If the table shows no selection or a different circuit, the row is selected using the
      // circuit's index in the vector.
      if ((tCir == null) || (tCir != this.selectedCircuit)) {
        // table not right, so fix it
        table.setRowSelectionInterval(row, row);
      }
    }

    // When no circuit is given, the view scrolls to row 0.
    if (row < 0) {
      scrollTableToSelected(0);    
    } else {
      scrollTableToSelected(row);
    }
  }

  public INetCircuit getSelectedCircuit() {
    return selectedCircuit;
  }

  /**
   * doClick fires the Down listener so downSearch is set, but setSelected on the check boxes fires
   * no ActionEvent, so their two fields are assigned directly.
   */
  protected void resetSelections() 
  {
      downButton.doClick();
      fullWordButton.setSelected(false);
      fullWordSearch = false;
      caseSensitiveButton.setSelected(false);
      caseSensitiveSearch = false;
  }
}
