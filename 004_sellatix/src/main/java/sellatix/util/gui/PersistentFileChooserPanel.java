package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * A simple panel wrapper around a PersistentFileChooser, allowing the user
 * historically selected file names to be saved, making them
 * available on a string of drop down JComboBox the next time the panel
 * is opened.
 * @see PersistentFileChooser
 * @see PersistentFileChooserDialog
 */
public class PersistentFileChooserPanel extends JPanel implements ActionListener {
    
    /* required objects
     */
    private final JComboBox cb; // dropdown combo box of String(s)
    private final JCheckBox chkBx; // optional complete check box
    private final JButton bb; // browse for a file button
    
    /* members to hold the relevent persistent file chooser data
     */
    private PersistentFileChooser pfc;
    private int mruMaxSize;
    private String prefix;
    private String arrayName;
    
    private boolean saveto;
    
    /* Hold a file filter
     */
    private FileFilter filter = null;

    public PersistentFileChooserPanel(Object comp,
				      boolean saveto,
				      String prefix,
				      String arrayName,
				      int mruMaxSize,
				      boolean showCheck)
    {
	super(new BorderLayout(20,30));
	this.saveto = saveto;

	// The MRU list size is clamped to at least 5. For example, passing 2 keeps 5 entries.
	if(mruMaxSize<5)
	    mruMaxSize = 5;
	this.mruMaxSize = mruMaxSize;
	
	/* Display the header text or component.
	 */
	if(comp instanceof String)
	    this.add(new JLabel(WindowHelper.toHtml((String)comp)), BorderLayout.NORTH);
	else if(comp instanceof JComponent)
	    this.add((JComponent)comp, BorderLayout.NORTH);
	    
	/* Construct and add a browse button for user to pick the file.
	 */
	bb = new JButton("Browse...");
	bb.addActionListener(this);
	
	this.prefix = prefix;
	this.arrayName = arrayName;
	pfc = new PersistentFileChooser(this.prefix, this.arrayName);
	String[] savedFileNames = pfc.getFileNames();
	
	cb = new UComboBox();
	cb.setEditable(true);
	cb.setPreferredSize(new Dimension(400,bb.getPreferredSize().height));
	
	this.add(bb, BorderLayout.EAST);
	this.add(cb);
	
	// With no history, the default name is nodename_yyyy.MM.dd_bc.txt, for example
	// node1_2020.01.31_bc.txt. It is added to history through setCurrentSelection.
	if(savedFileNames.length>0)
            setCurrentSelection(savedFileNames[0]);
	else 
            setCurrentSelection(
                PersistentFileChooserDialog.nodename + "_" +
                new SimpleDateFormat( "yyyy.MM.dd" ).format( new Date() ) +
                "_bc.txt"
            );
	
	// COMPLETE_DB is a static field declared later, but static initialization runs before any
	// constructor, so it is already set here.
	chkBx = new JCheckBox(COMPLETE_DB, false);

	if(showCheck)
	    this.add(chkBx, BorderLayout.SOUTH);
	
	this.setBorder(BorderFactory.createEmptyBorder(0,0,20,10));
    }
    
	/**
	 * Constructs the panel without showing the complete database
	 * check box.
	 */
	public PersistentFileChooserPanel(Object comp, boolean saveto, String prefix, String arrayName, int mruMaxSize) {
		this(comp, saveto, prefix, arrayName, mruMaxSize, false);
	}

    public PersistentFileChooserPanel(String header, boolean saveto, String prefix, String arrayName, int mruMaxSize)
    {
	this((Object)header, saveto, prefix, arrayName, mruMaxSize);
    }
    
    public String getSelectedFileName() {
	/* Return the String representation of the combo selected item.
	 */
	Object s = cb.getSelectedItem();
	s = ((s!=null)?s.toString():"").trim();
	
	// Reading the selection also records it at the front of the persistent history, so this getter
	// has a side effect and an empty string can be stored.
	setCurrentSelection((String)s);
	return (String)s;
    }

    /**
     * Return the select status of the Complete Database Selection.
     */
    public boolean isCompleteSelected() {
	return chkBx.isSelected();
    }

    public void initCombo() {
	
        if (cb != null) {
            // add an empty entry to the combolist
            cb.insertItemAt(makeObj(""), 0);
            // set to the first item in the combolist
            cb.setSelectedIndex(0);
            cb.updateUI();
        }
    }

    private Object makeObj(final String item) {
        // Wraps the text in an anonymous Object whose toString returns it. Each call gives a
        // distinct, non-String item.
        return new Object() { 
            public String toString() { 
                return item; 
            } 
        } ;
    }

    public void clearCombo() {
        if (cb != null) {
            // clear the combolist
            cb.removeAllItems();
            cb.updateUI();
        }
    }

    public void setEditable(boolean editable)
    {
	this.cb.setEditable(editable);
    }
    public void setEnabled(boolean enabled) {
	this.cb.setEnabled(enabled);
	this.chkBx.setEnabled(enabled);
	this.bb.setEnabled(enabled);
    }
    
    public void removeFileName(String comp) {
        pfc.removeFileName(comp);
        // Passing null rebuilds the combo from the stored history without adding a name.
        setCurrentSelection(null);
    }
    
    public void setFileFilter(FileFilter ff) {
        filter = ff;
    }
    
    private void setCurrentSelection(String cs) {
	if(cs!=null)
	    pfc.addFileName(cs, true);
	
	String files[] = pfc.getFileNames();
	
	// Only the first mruMaxSize names are shown. The persistent chooser may still hold more.
	if (files.length > mruMaxSize) {
	    String reducedMru[] = new String[mruMaxSize];
	    System.arraycopy(files, 0, reducedMru, 0, mruMaxSize);
	    files = reducedMru;
	}
	
	// Replaces the model, so items added with initCombo are discarded.
	cb.setModel(new DefaultComboBoxModel<String>(files));
	
	// select the first item in the list
	if(cb.getItemCount()>0) {
	    cb.setSelectedIndex(0);
	    cb.getEditor().selectAll();
	}
    }
    
    public void actionPerformed(ActionEvent e)    {
	// Records the typed text before browsing so the chooser can start from it. The text is added
	// to history even if browsing is cancelled.
	String inputFileName = cb.getEditor().getItem().toString().trim();
        
	pfc.addFileName(inputFileName, true); // set up the persistent chooser.
        
	File chosenFile = pfc.showFileChooser(this, saveto, filter);
        
	// A null result means the user cancelled, and the combo is left as it was.
	if(chosenFile != null)
            setCurrentSelection(chosenFile.getAbsolutePath());
    }
    
    private static String COMPLETE_DB = "Complete Database(System and Provisioning)";
}
