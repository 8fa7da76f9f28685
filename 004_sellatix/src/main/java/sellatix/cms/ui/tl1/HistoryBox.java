package sellatix.cms.ui.tl1;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UFileChooser;
import sellatix.util.gui.UScrollPane;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel holding the list of past TL1 commands, backed by historyModel, with buttons to save, load,
 * reload, delete, clear and search. addToHistory keeps entries unique (case-insensitively) and
 * caps them at HISTORY_MAX_LENGTH by dropping the oldest. Clicking an entry passes it to tl1Client
 * as the request text, and a double-click executes it. display() creates every component and the
 * model, so it must run before any other method that touches them.
 */
public class HistoryBox
{

    /**
     * Reacts only to the left button; press and release both copy the current selection into the
     * request field.
     */
    private class MouseListener extends MouseAdapter
    {

	/**
	 * grab an item from clicking box, and place it to the
	 * command text area. 
	 */
	public void mousePressed(MouseEvent e)
	{
	    if( (e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 ) {
		getAndSetItem(e.getSource());
	    }
	}

	/**
	 * grab an item from clicking box, and place it to the
	 * command text area. 
	 */
	public void mouseReleased(MouseEvent e)
	{
	    if( (e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 ) {
		getAndSetItem(e.getSource());
	    }
	}

	/**
	 * double click on the list item
	 */
	public void mouseClicked(MouseEvent e)
	{
	    if( (e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 ) {
		// A double-click runs the selected entry's value through executeCommand; with nothing
		// selected nothing runs.
		if( e.getClickCount() == 2 ) {
		    HistoryItem h = (HistoryItem)
			((JList)e.getSource()).getSelectedValue();
		    if( h != null ) {
			executeCommand(h.value());
		    }
		}
	    }
	}
    };



    /**
     * Every insert or removal in the search field reruns findHistory, so the search follows the
     * typed prefix as it changes.
     */
    private class TextListener implements DocumentListener
    {
	public void changedUpdate(DocumentEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
	    findHistory();
	}

	public void removeUpdate(DocumentEvent e)
	{
	    findHistory();
	}
    }


    /**
     * Used by addToHistory to hand the new entry's index to the deferred selection task.
     */
    private class Locator
    {
	public boolean itemFound = false;
	public int locateIndex = -1;

	public Locator(int loc, boolean b)
	{
	    locateIndex = loc;
	    itemFound = b;
	}
    }

    /**
     * Sets the scroll bar later on the event thread, after the list has taken its new selection.
     */
    private class SbSetter implements Runnable
    {
	private JScrollBar vsb;
	private int value;

	public SbSetter(JScrollBar vsb, int value)
	{
	    this.value = value;
	    this.vsb = vsb;
	}

	public void run()
	{
	    vsb.setValue(value);
	}
    }






    /**
     * When the list is full, index 0 (the oldest entry) is removed before a new one is appended.
     */
    private static final int HISTORY_MAX_LENGTH = 1000;


    private JList lHistory;
    private UScrollPane spHistoryList;
    private DefaultListModel historyModel;
    private JLabel tHistoryLabel;
    private JPanel pHistoryPanel;

    private JPanel pHistoryButtonsPanel;		// Dialogue Buttons Panel
    private JButton bLoadHistory;
    private JButton bReLoadHistory;
    private JButton bSaveHistory;
    private JButton bDeleteHistory;
    private JButton bDeleteAllHistory;
    private JLabel tFindText;
    private JTextField tfFindHistory;
    private JButton bFindHistory;
    private JButton bFindNextHistory;
    private JScrollBar vScrollBar;
    private TL1ClientPanel tl1Client;
    /**
     * The last file read completely by loadHistory; Re-Load passes it back, and while it is null
     * loadHistory opens a file chooser instead.
     */
    private File loadedFile;


    public HistoryBox(TL1ClientPanel tl1Client)
    {
	this.tl1Client = tl1Client;	
	loadedFile = null;	
    }


    public JPanel getClientPanel()
    {
	return pHistoryPanel;
    }

    public void display()
    {
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	pHistoryPanel = new JPanel();
	pHistoryPanel.setLayout(gbl);

	tHistoryLabel = new JLabel("Request History: (double-click to execute command)");
	historyModel = new DefaultListModel<>();
	lHistory = new JList<>(historyModel);
	// A fixed cell height of 18 lets the scroll position be computed as index * 18.
	lHistory.setVisibleRowCount(5); //visible top 5 lines
	lHistory.setFixedCellHeight(18);
	lHistory.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	lHistory.setFont(historyListFont);

	lHistory.addMouseListener(new MouseListener());

	spHistoryList = new UScrollPane(lHistory);
	vScrollBar = spHistoryList.getVerticalScrollBar();
	vScrollBar.setMaximum(100);
	vScrollBar.setMinimum(0);

	pHistoryButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	bSaveHistory = new JButton("Save");
	bSaveHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		saveHistory();
	    }
	});
	pHistoryButtonsPanel.add(bSaveHistory);

	bLoadHistory = new JButton("Load");
	bLoadHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		loadHistory(null);
	    }
	});
	pHistoryButtonsPanel.add(bLoadHistory);

	bReLoadHistory = new JButton("Re-Load");
	bReLoadHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		loadHistory(loadedFile);
	    }
	});
	pHistoryButtonsPanel.add(bReLoadHistory);

	bDeleteHistory = new JButton("Delete");
	bDeleteHistory.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		deleteHistory(false);
	    }
	});
	pHistoryButtonsPanel.add(bDeleteHistory);

	bDeleteAllHistory = new JButton("Clear");
	bDeleteAllHistory.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		deleteHistory(true);
	    }
	});
	pHistoryButtonsPanel.add(bDeleteAllHistory);

	tFindText = new JLabel("Search:");
	pHistoryButtonsPanel.add(tFindText);
	tfFindHistory = new JTextField(10);
	tfFindHistory.getDocument().addDocumentListener(new TextListener());
	tfFindHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		findHistory();
	    }
	});
	pHistoryButtonsPanel.add(tfFindHistory);

	bFindHistory = new JButton("Find");
	bFindHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		findHistory();
	    }
	});
	pHistoryButtonsPanel.add(bFindHistory);

	bFindNextHistory = new JButton("Find Next");
	bFindNextHistory.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		findNextHistory();
	    }
	});
	pHistoryButtonsPanel.add(bFindNextHistory);

	// Row 0 holds the label; row 1 holds the list spanning 10 columns with all the vertical
	// weight; row 2 holds the buttons.
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth = 1;
	pHistoryPanel.add(tHistoryLabel,gbc);

	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridwidth = 10;
	gbc.weightx = 1;
	gbc.weighty = .25;
	pHistoryPanel.add(spHistoryList,gbc);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridy = 2;
	gbc.gridwidth = 10;
	gbc.weighty = 0;
	pHistoryPanel.add(pHistoryButtonsPanel,gbc);
    }


    /**
     * The duplicate is removed before the size check, so re-adding an existing command never drops
     * the oldest entry. Example: with ["A", "b", "C"], adding "B" removes index 1 and appends,
     * giving ["A", "C", "B"] with the new casing.
     */
    public synchronized void addToHistory(String str, boolean selected)
    {
	Locator locate = new Locator(-1, false);
	HistoryItem item = new HistoryItem(str);

	locate.locateIndex = search(historyModel, item.value());
	if( locate.locateIndex != -1 )
	    historyModel.removeElementAt(locate.locateIndex);
	
	if( historyModel.getSize() >= HISTORY_MAX_LENGTH ) {
	    historyModel.removeElementAt(0);
	}

	historyModel.addElement(item);
	// The new entry is always last, so its index is size - 1.
	locate.locateIndex = historyModel.getSize() - 1;

	if( selected && locate.locateIndex > -1 ) {
	    final Locator locator = locate;

	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {

		    lHistory.setSelectedIndex(locator.locateIndex);
		    // Scrolls to the entry's pixel offset, e.g. index 10 gives 180.
		    vScrollBar.setValue(locator.locateIndex * lHistory.getFixedCellHeight());
		}
	    });
	}
    }


    // NOTE: do not need to take care of file
    public synchronized void deleteHistory(boolean deleteAll)
    {
	// Clear empties the whole model; Delete removes only the selected entry, and with no selection
	// nothing changes.
	if( deleteAll ) {
	    historyModel.removeAllElements();
	} else {
	    int index = lHistory.getSelectedIndex();
	    if( index != -1 ) {

		// removed the selected item
		historyModel.removeElementAt(index);
	    }
	}
    }


    private void getAndSetItem(Object src)
    {
	// Only events from the history list are handled.
	if( src == lHistory ) {
	    HistoryItem item = (HistoryItem)lHistory.getSelectedValue();
	    tl1Client.setTl1RequestText(item);
	}
    }


    void executeCommand(String cmd)
    {
	if( cmd != null ) {
	    tl1Client.execCommand(cmd);
	}
    }


    // loads a history file into box and store the file for reloading
    public void loadHistory(File file)
    {
	int result;
	UFileChooser chooser = null;

	// With no file given, the user picks one; cancelling returns with the list and loadedFile
	// unchanged.
	if( file == null ) {
	    chooser = new UFileChooser();
	    result = chooser.showOpenDialog(getClientPanel());
	    if( result != JFileChooser.APPROVE_OPTION) {
		chooser.dispose();
		return;
	    }
	    file = chooser.getSelectedFile();
	    chooser.dispose();
	}

	try {
	    RandomAccessFile raf = new RandomAccessFile(file, "r");
	    String line = "";

	    while( (line = raf.readLine()) != null ) {
		// Empty lines and lines starting with ';' are skipped, which also skips the header written
		// by saveHistory. Trimming happens after that check, so "  ;x" is added as ";x". Existing
		// entries are kept, and each line goes through addToHistory, so duplicates merge and the
		// cap applies.
		if( line.length() > 0 && line.charAt(0) != ';' ) {
		    addToHistory(line.trim(), false);
		}
	    }
	    raf.close();
	    // Set only after the whole file was read; on an exception the earlier file stays the
	    // reload target, and the error is only logged.
	    loadedFile = file;

	    tl1Client.appendToMessageLog("\nLoaded History File: " + loadedFile.getCanonicalPath() + "   => on"
		+ (new Date()).toString() + "\n");
	} catch( Exception e ) {
	    db.println("Exception occured: ");
	    db.printStackTrace(e);
	}
    }


    private void saveHistory()
    {
	UFileChooser chooser = new UFileChooser();
	int result = chooser.showSaveDialog(getClientPanel());
	if( result != JFileChooser.APPROVE_OPTION ) {
	    chooser.dispose();
	    return;
	}

	File file = chooser.getSelectedFile();
	chooser.dispose();

	try {
	    // Declining the overwrite prompt aborts; confirming deletes the old file before writing.
	    if( file.exists() ) {
		String dlgMsg = "The file '" 
		    + file.getAbsolutePath() 
		    + "' already exists.\n\n"
		    + "Do you want to override it?";
		if( !SellatixDialog.yesNoDialog(tl1Client, dlgMsg, "Warning") ) {
		    return;
		} else {
		    file.delete();
		}
	    }

	    Character newLine = new Character('\n');
	    // Three header lines start with ';', so loadHistory ignores them when the file is read
	    // back.
	    String str = ";" + newLine
		+ "; CTC TL1 Client created at " + (new Date()) + newLine
		+ ";" + newLine;

	    RandomAccessFile raf = new RandomAccessFile(file, "rw");
	    // writeBytes writes only the low byte of each char.
	    raf.writeBytes(str);
	    for( int i = 0; i < historyModel.getSize(); i++ ) {
		HistoryItem item = (HistoryItem)historyModel.get(i);
		// Entries whose savable() is false stay in the list but are not written.
		if( item.savable() ) {
		    raf.writeBytes(item.value());
		    raf.writeBytes(newLine.toString());
		}
	    } 
	    raf.close();
	} catch( Exception e ) {
	    db.println("Failed to save history file");
	    // Any failure during writing shows the file-save error dialog.
	    ErrorMsg.displayError(tl1Client, NEMC.EID_FILE_SAVE_EXCEPTION);
	}
    }

    /**
     * Empty search text leaves the selection alone. Otherwise it clears the selection and the
     * request text, then selects the first entry whose value starts with the text
     * (case-sensitive). Example: "RTRV" in ["ACT-USER", "RTRV-ALM", "RTRV-EQPT"] selects index 1.
     */
    private void findHistory()
    {
	int index = 0;
	String text = tfFindHistory.getText();
	if( text.length() > 0 ) {
	    lHistory.clearSelection();
	    tl1Client.setTl1RequestText((String)null);
	    if( (index = searchStartWith(historyModel, text, -1)) != -1) {
		lHistory.setSelectedIndex(index);
		SwingUtilities.invokeLater(new SbSetter(vScrollBar, index * lHistory.getFixedCellHeight()));
	    }
	}
    }

    /**
     * With nothing selected this is the same as findHistory. Otherwise it looks only after the
     * current selection and does not wrap, so after the last match the selection stays put.
     */
    private void findNextHistory()
    {
	int newIndex = 0;
	int start = lHistory.getSelectedIndex();

	if( start == -1 ) {
	    findHistory();
	} else {
	    String text = tfFindHistory.getText();
	    if( text.length() > 0 ) {
		tl1Client.setTl1RequestText((String)null); 
		if( (newIndex = searchStartWith(historyModel, text, start)) != -1 ) {
		    lHistory.setSelectedIndex(newIndex);
		    SwingUtilities.invokeLater(new SbSetter(vScrollBar, newIndex * lHistory.getFixedCellHeight()));
		}
	    }
	}
    }

    /**
     * Returns the first index above currIndex whose value starts with ex, or -1; a currIndex of -1
     * searches from 0.
     */
    private synchronized int searchStartWith(DefaultListModel dlm, String ex, int currIndex)
    {
	int i = 0;
	for( i = 0; i < dlm.getSize(); i++ ) {
	    if( i > currIndex
		&& ((HistoryItem)dlm.getElementAt(i)).value().startsWith(ex) ) {
		return i;
	    }
	}
	return -1;
    }
    
    /**
     * Exact match ignoring case, used by addToHistory to find duplicates.
     */
    private synchronized int search(DefaultListModel dlm, String ex)
    {
	int i = 0;
	for( i = 0; i < dlm.getSize(); i++ ) {
	    if( ex.compareToIgnoreCase(((HistoryItem)dlm.getElementAt(i)).value()) == 0 ) {
		return i;
	    }
	}
	return -1;
    }


    private static final SDebug db = new SDebug("HistoryBox");
    //font for history items listed in the list box
    private Font historyListFont = new Font("Courier", Font.PLAIN, 14);
}
