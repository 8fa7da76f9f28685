/*
 * Shows a vertical stack of status entries and can export them as text. Each pushed component is
 * wrapped in a panel with an optional colored title label, and the wrappers are kept on
 * componentStack. Every push, pop or style change rebuilds the whole layout from that stack in
 * redoLayout. Components are found again by the Swing names ORIGINAL_COMPONENT and TITLE_COMPONENT
 * set on them during wrapping. getText turns common Swing components into plain text, which the
 * right-click popup menu can save to a file.
 */
package sellatix.cms.ui;

import sellatix.util.gui.GridPanel;
import sellatix.util.gui.PersistentFileChooserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class WzStatusPanel extends JPanel implements MouseListener, ActionListener{

    public static final Font STATUS_FONT = new Font("Arial", Font.PLAIN, 12);
    public static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 12);

    public static final String ORIGINAL_COMPONENT = "Original Component";
    public static final String TITLE_COMPONENT = "Title Component";

    protected static String VIGNETTE = "/images/CTC_dialogVignette.gif";

    //stores the components, and allows us to remove them when we pop
    protected Stack componentStack = new Stack();


    protected GridBagLayout gridbag;
    protected GridBagConstraints gbc;

    /**
     * Applied to wrappers pushed with drawBorder true. Changing it relayouts but does not
     * re-border entries already pushed.
     */
    protected Border useThisBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                                             BorderFactory.createLoweredBevelBorder());

    protected Color useThisBgColor = Color.white;

    protected static Color TITLE_COLOR = new Color(205, 205, 255);

    JPopupMenu popup;
    protected static final String CMD_SAVE_TEXT = "SAVETEXT";



    /**
     * With addMouseListener false the popup is still built but never shown by this panel.
     */
    public WzStatusPanel(boolean addMouseListener) {

        this.setBackground(useThisBgColor);

        gridbag = new GridBagLayout();
        this.setLayout(gridbag);

        this.redoLayout();

        setupPopupMenu();

        if (addMouseListener){
          addMouseListener(this);
        }
    }

    public WzStatusPanel() {
       this(true);
    }

    protected void setupPopupMenu() {
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Save Status to Text File...");
        menuItem.addActionListener(this);
        menuItem.setActionCommand(CMD_SAVE_TEXT);
        popup.add(menuItem);
    }

    /**
     * Returns the wrapped original component, found by its name, or null if no child has that
     * name. Every child must be a JComponent or the cast fails.
     */
    public static JComponent decapsulateComponent(JPanel pushedComponent){

        Component[] components = pushedComponent.getComponents();

        for (int i =0; i < components.length; i++){
            JComponent component = (JComponent)components[i];
            String name = component.getName();
            if ((name != null) && (name.equals(ORIGINAL_COMPONENT))){
                return component;
            }
        }
        return null;
    }

    /**
     * Returns the title label's text, or null when the entry was pushed without a title.
     */
    public static String getTitleOfEncapsulatedComponent(JPanel pushedComponent){

        Component[] components = pushedComponent.getComponents();

        for (int i =0; i < components.length; i++){
            JComponent component = (JComponent)components[i];

            if (component instanceof JLabel){
                String name = component.getName();
                if ((name != null) && (name.equals(TITLE_COMPONENT))){
                        return ((JLabel) component).getText();
                  }
               }
            }
        return null;
    }


     /**
      * Recurses through every descendant. A component whose name matches the exclusion keeps its
      * own font and background, but its children are still visited. A null font or color leaves
      * that property unchanged.
      */
     protected static void standardizeComponent(Component startComponent, Font font,  Color bgColor, String dontSetBGOfComponentWithThisName) {

        String componentName = startComponent.getName();

        // make sure these settings are propogated to all children of this component
        if ( (componentName == null) || (dontSetBGOfComponentWithThisName == null) || (!(dontSetBGOfComponentWithThisName.equals(componentName))) ) {
          if (font != null){
            startComponent.setFont(font);
          }
          if (bgColor != null){
            startComponent.setBackground(bgColor);
          }
        }

        if (startComponent instanceof Container){
            Component[] componentList = ((Container)startComponent).getComponents();

            for (int i = 0; i < componentList.length; i++){
                standardizeComponent(componentList[i], font, bgColor, dontSetBGOfComponentWithThisName);
            }
        }
    }

    protected static void standardizeComponent(Component startComponent, Font font,  Color bgColor) {
      standardizeComponent(startComponent, font, bgColor, null);
    }

    public void setComponentBorder(Border border){
        useThisBorder = border;
        redoLayout();
    }


    /**
     * Title labels are excluded by name, so they keep TITLE_COLOR while everything else takes the
     * new color.
     */
    public void setEntireBackground(Color bgColor){

        useThisBgColor = bgColor;
        setBackground(bgColor);

        for (int i=0; i < componentStack.size(); i++){
            JComponent component = (JComponent)componentStack.get(i);
            standardizeComponent(component, null, useThisBgColor, TITLE_COMPONENT);
        }
        redoLayout();
    }

    /**
     * Renames the component to ORIGINAL_COMPONENT, replacing any name it had, so
     * decapsulateComponent can find it later. The title label goes north and the component in the
     * center; a null or empty title adds no label.
     */
    public static JPanel encapsulateComponent(JComponent component,  Color bgColor, String title){
        component.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        component.setName(ORIGINAL_COMPONENT);
	standardizeComponent(component, STATUS_FONT, bgColor, null);

        JPanel newJPanel = new JPanel();
        newJPanel.setLayout(new BorderLayout());
        newJPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        if ((title != null) && (title.length() >0))
        {
            JLabel label = new JLabel(title);
            label.setName(TITLE_COMPONENT);

            label.setBackground(TITLE_COLOR);
            label.setOpaque(true);
            label.setFont(TITLE_FONT);
            newJPanel.add(label, BorderLayout.NORTH);
        }
        newJPanel.add(component, BorderLayout.CENTER);

        return newJPanel;
    }


    public void push(JComponent newComponent, String title, boolean drawBorder){

        JPanel newJPanel = encapsulateComponent(newComponent,  useThisBgColor, title);

        if (drawBorder) {
            newJPanel.setBorder(useThisBorder);
        }

        // Added at the end of the stack, which redoLayout draws lowest.
        componentStack.add(newJPanel);

        redoLayout();
    }

    public void push(JComponent newComponent, String title){
        push(newComponent, title, true);
    }

    public void push(JComponent newComponent){
        push(newComponent, null, true);
    }

    /**
     * Returns the unwrapped original component, not the wrapper, or null when nothing is stacked.
     */
    public JComponent pop() {
        if (componentStack.empty()) {
            return null;
        }

        JComponent component = decapsulateComponent((JPanel) componentStack.pop());

        redoLayout();
        return component;
    }

    /**
     * Rebuilds all children from scratch. An empty stack shows the vignette image. Otherwise the
     * entries go in one full-width column from index 0 downward, followed by an empty filler
     * panel.
     */
    protected void redoLayout(){

        this.removeAll();

        if (componentStack.size() == 0){
            handleNoComponents();
        } else{
            gbc = new GridBagConstraints();

            gbc.gridheight = componentStack.size();
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;

            gbc.gridx = 0;
            // The first entry sits in row 0. Switching gridy to RELATIVE afterwards places each
            // following entry just below the previous one.
            gbc.gridy = 0;
            // Leaves one pixel of space below each entry.
            gbc.insets = new Insets(0,0,1,0);

            //added in 'normal' order
            for (int i =0; i < componentStack.size(); i++){

                JComponent component = (JComponent) componentStack.get(i);
                if (component != null) {
                    gridbag.setConstraints(component, gbc);
                    this.add(component);
                    gbc.gridy = GridBagConstraints.RELATIVE;
                }
            }
            // Only the filler has vertical weight, so spare height collects below the entries and
            // keeps them at the top.
            gbc.weighty = 1.0;
            JPanel jp = new JPanel();

            // The filler gets the panel's background color so the spare area matches the entries.
            standardizeComponent(jp, STATUS_FONT, useThisBgColor, null);
            gridbag.setConstraints(jp, gbc);
            this.add(jp);
        }
        this.repaint();
    }

    /**
     * Returns true at the first entry whose title label text equals title, and false otherwise; a
     * null title matches nothing.
     */
    public boolean containsComponentWithTitle(String title){

        boolean foundIt = false;
        for (int i=0; i < componentStack.size(); i++){
            if( componentStack.get(i) instanceof JPanel){

                String title2 = getTitleOfEncapsulatedComponent((JPanel)componentStack.get(i));

                if  ((title2 != null) && title2.equals(title)){
                    return true;
                }
            }
        }
        return foundIt;
    }


    protected void handleNoComponents(){
        ImageIcon icon = new ImageIcon(getClass().getResource(VIGNETTE));
        JLabel label = new JLabel(icon);
        gbc = new GridBagConstraints();

        gridbag.setConstraints(label, gbc);
        this.add(label);
    }


    /**
     * Example: an entry titled Step that wraps a label reading Done gives [Step]\nDone\n. Untitled
     * entries add only their body text.
     */
    public String getText(){

        String titleText = "";
        String bodyText = "";
        String result = "";

        for (int i=0; i < componentStack.size(); i++){

            titleText = getTitleOfEncapsulatedComponent((JPanel)componentStack.get(i));
            bodyText = getStringFromJComponent(decapsulateComponent((JPanel)componentStack.get(i)));

            result += (((titleText != null)? "[" + titleText + "]\n" : "")
                    + bodyText);
        }
        return result;
    }

    /**
     * Converts a component to text by its type. Branches are tested in the order written and the
     * first match wins. Every result ends with one extra newline. An unrecognized component, or a
     * null text from a text-bearing one, gives just the newline.
     */
    public static String getStringFromJComponent(Component comp){
        String text = "";

        if (comp instanceof WzStatusPanel){

            // A nested status panel contributes all of its own titles and bodies.
            text = ((WzStatusPanel)comp).getText();

        } else if (comp instanceof GridPanel){

            Component[] components = ((GridPanel)comp).getComponents();

            // Children at even indexes are treated as the left column. For children A and B the
            // text goes A\n, then A\t, then A\tB\n, which gives tab-separated rows.
            for (int i=0; i < components.length; i++){
                text += getStringFromJComponent(components[i]);

                // if the text ends in a carridge return, and we are on an even column,
                // then replace the cr with a tab
                if (text.endsWith("\n") && ((i  % 2) == 0 )){
                    text = text.substring(0, text.length() -1) + "\t";
                }
            }

        }else if (comp instanceof JPanel){

            // Other panels are flattened by joining each child's text in child order.
            Component[] components =  ((JPanel)comp).getComponents();

            for (int i=0; i < components.length; i++){
                text += getStringFromJComponent(components[i]);
            }
        } else if (comp instanceof JTextComponent){

                text =  ((JTextComponent)comp).getText();

        } else if (comp instanceof AbstractButton){
                text = ((AbstractButton)comp).getText();

        } else if (comp instanceof JLabel){
            text = ((JLabel)comp).getText();

        } else if (comp instanceof JList){
            ListModel listModel = ((JList)comp).getModel();

            for (int i=0; i < listModel.getSize(); i++){
                text += listModel.getElementAt(i) + "\n";
            }

        } else if (comp instanceof JTable){
            JTable table = (JTable)comp;

            //get the headers
            for (int i=0; i < table.getColumnCount(); i++){
                text += table.getColumnName(i) + "\t";
            }
            text += "\n";

            for (int i=0; i < table.getRowCount(); i++){
                for (int j=0; j < table.getColumnCount(); j++){
                    text += table.getValueAt(i,j) + "\t";
                }
                text += " \n";
            }
        } else if (comp instanceof JComboBox){
            // A combo box with no selection contributes empty text, since getSelectedItem returns null.
            Object selectedItem = ((JComboBox)comp).getSelectedItem();
            text = (selectedItem != null) ? selectedItem.toString() : "";

        } else if (comp instanceof JSlider){
            JSlider slider = (JSlider)comp;
            text = String.valueOf(slider.getValue());
        } else if (comp instanceof JSpinner){

          JSpinner spinner = ((JSpinner)comp);
          // Uses the value's toString, so the spinner value must be non-null.
          text += spinner.getValue().toString();
        } else if (comp instanceof JSplitPane){

          JSplitPane spitPane = ((JSplitPane)comp);

          Component topOrLeft = null;
          Component bottomOrRight = null;
          int orientation = spitPane.getOrientation();

          // The orientation selects which pair of child accessors to use. Only children that are
          // JComponents are converted.
          if (orientation == JSplitPane.VERTICAL_SPLIT){
            topOrLeft = spitPane.getTopComponent();
            bottomOrRight = spitPane.getBottomComponent();
          }else if (orientation == JSplitPane.HORIZONTAL_SPLIT){
            topOrLeft = spitPane.getLeftComponent();
            bottomOrRight = spitPane.getRightComponent();
          }


          if ((topOrLeft != null) && (topOrLeft instanceof JComponent)){
            text += getStringFromJComponent((JComponent)topOrLeft);
          }

          if ((bottomOrRight != null) && (bottomOrRight instanceof JComponent)){
            text += getStringFromJComponent((JComponent)bottomOrRight);
          }
        }

        if (text != null){
          return text + "\n";
        }else{
          return "\n";
        }

    }


  /**
   * Handles the popup's save command; other commands are ignored.
   */
  public void actionPerformed(ActionEvent e) {

    if( e.getActionCommand().equals(CMD_SAVE_TEXT) ) {
      doSaveText();
    }

  }

  /**
   * Asks for a file through the persistent chooser and writes getText() into it. If no file is
   * chosen (null), nothing happens.
   */
  protected void doSaveText() {
    File f = PersistentFileChooserDialog.getFile( this, "Save Status To Text File",
                               "Select the file where the status text will be saved to:",
                                (byte) 3,
                               "ctc.dialog.wz", "save",
                                4 );

    if( f != null ) {
      PrintWriter pw = null;
      try {
        // false overwrites the file instead of appending. A file that cannot be opened throws
        // FileNotFoundException, an IOException, which the catch reports in a dialog. PrintWriter
        // does not throw on write errors.
        pw = new PrintWriter( new FileOutputStream( f, false ) );

        pw.println( getText() );


      }
      catch ( IOException ioe ) {
        JOptionPane.showMessageDialog( this,
                                        "An error occurred while trying to save the file\n"
                                        + f.getAbsolutePath() +".\n"+ ioe.getMessage(),
                                        "Error Saving",
                                        JOptionPane.ERROR_MESSAGE );

      }
      finally {
        if( pw != null ) {
          pw.flush();
          pw.close();
        }
      }

    }

  }


  public void mouseClicked(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    maybeShowPopup(e);
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    maybeShowPopup(e);
  }

  /**
   * Checked on both press and release because platforms differ in which of the two events is the
   * popup trigger.
   */
  private void maybeShowPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }




}
