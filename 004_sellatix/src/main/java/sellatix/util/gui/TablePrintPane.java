package sellatix.util.gui;

import sellatix.cms.ui.helper.ViewHelper;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.Book;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/** A frame pane which can display, print and export a JTable.  In the
 * constructor a table is specified, which may specify data and column
 * headers or use a TableModelAdapter to do this.  To set the adapter
 * manually use the method setAdapter(TableModelAdapter).
 */

public class TablePrintPane extends UFrame
implements ActionListener{
        
    protected JTable aTable;
    
    /**
     * Kept in step with theAdapter by setAdapter: true exactly when an adapter is set.
     */
    protected boolean useAdapter;
    
    /** The class used to adapt strings and objects into data for
     * this table.
     */
    protected TableModelAdapter theAdapter;
    
    private static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
    private static final String PRINT_ICON = "/images/icons/print16.gif";
    private static final String EXPORT_ICON = "/images/icons/export16.gif";
    private static final String CLEAN_ICON = "/images/icons/Clean16.gif";    
    
    protected static final String ACTION_PRINT = "Print...", ACTION_EXPORT = "Export...", 
        ACTION_CLOSE = "Close";
    
    private static final SDebug db = new SDebug("TablePrintPane");
    
    JMenuItem printMenuItem, exportMenuItem, closeMenuItem;
    JMenuBar menuBar;
    
    /** Will not be able to print or export until the table is set.*/
    public TablePrintPane(String title){
        this(null, title);
    }
    
    /**
     * A null table is allowed; printing then does nothing and initFrameContents adds no content.
     */
    public TablePrintPane(JTable aTable, String title){        
        super(null, title, false, APPLICATION_ICON);
        this.aTable = aTable;
        useAdapter = false;
        theAdapter = null;
        menuBar = createMenuBar();
        if (menuBar != null) {
            setJMenuBar(menuBar);
        }
    }
    
    public void setAdapter(TableModelAdapter adapter){
        
        if(adapter != null)
            useAdapter = true;
        else
            useAdapter = false;
        
        theAdapter = adapter;
    }

    public TableModelAdapter getAdapter(){
        return theAdapter;
    }

    /**
     * The export item is enabled only while a table is set; the print item is left as it is.
     */
    public void setTable(JTable aTable){
        this.aTable = aTable;
	// exportMenuItem is created in the constructor via createMenuBar, so this works only if a
	// subclass overriding createMenuBar still assigns it.
	exportMenuItem.setEnabled(this.aTable != null);
    }
    
    public JTable getTable(){
        return aTable;
    }
    
    /** Gets the printing object responsible for displaying the 
     * table.
     * 
     * @return the printing object responsible for displaying the 
     * table.
     */
    protected Printable getPrintableObject(){       
        return getTableContentPrinter();        
    }
    
    /** Gets the printing object responsible for displaying the 
     * table.
     * 
     * @return the printing object responsible for displaying the 
     * table.
     */
    protected Printable getTableContentPrinter(){        

        // Returns null when there is no table; actionPerformed checks for that before printing.
        TableContentPrinter tableContentPrinter = null;
        
        if(aTable != null){
        
            // The print title includes the time the printer object is built, so each print shows
            // the current time.
            String title = getTitle()+": "+new Date();

            tableContentPrinter =
              new TableContentPrinter(aTable, useAdapter, title, theAdapter);

        }
        else if (db.on()) {
            db.println("No table to print!");
        }
        return (Printable)tableContentPrinter;        
    }
    
    public void actionPerformed(ActionEvent e){
        
        String action = e.getActionCommand();
    if(action.equals(ACTION_CLOSE)){
        this.dispose();
            return;
    }    
            
        if(action.equals(ACTION_PRINT)){
        
            Printable printObject = getPrintableObject();
            if(printObject != null){
            
                PrinterJob job = PrinterJob.getPrinterJob();
                        
                Book pages = new Book();
                // A TableContentPrinter reports its own page count, so the Book covers every page;
                // any other Printable is given a single page.
                if(printObject instanceof TableContentPrinter){
                    pages.append(printObject, job.defaultPage(), 
                        ((TableContentPrinter)printObject).calcPages());
                }
                else
                    pages.append(printObject, job.defaultPage());

                ViewHelper.instance().printBook(job, pages);
            }
            else if(db.on())
                db.println("print object is null!");
        }
        else if(action.equals(ACTION_EXPORT)){
            
            ExportTableDialog exportTableDialog = 
                new ExportTableDialog(null, "Export Table", true);
            
            exportTableDialog.pack();
            
            int result = exportTableDialog.showDialog();
            if(result == JOptionPane.OK_OPTION){
                int type = exportTableDialog.getExportTypeSelection();

                String title = "Exported Data - "+getTitle()+" - "+new Date();

                // Export failures are caught and only logged when debugging is on; the user sees
                // no error.
                try{
                    ViewHelper.instance().exportTable(type, useAdapter,
                            theAdapter, title, aTable);
                }catch(Exception ex){
                    if(db.on())
                        db.println("Error in export "+ex.toString());
                }
            }
        }
    }
    /** Allows for the adding of custom buttons to the bottom of
     * this panel.  Subclasses of this class may override this method
     * and add their components to the given panel.
     */
    protected void addBottomButtons(JPanel componentPanel){
    
    }

    /**
     * Subclasses add their buttons before the panel is placed in the frame. With no table nothing
     * is added.
     */
    protected void initFrameContents() {
        if(aTable == null)
            return;
        JPanel componentPanel = new JPanel();
        addBottomButtons(componentPanel);
        UScrollPane tableScrollPane =
            new UScrollPane(aTable);
        tableScrollPane.setViewportView(aTable);
        getContentPane().add(tableScrollPane, BorderLayout.CENTER);
        getContentPane().add(componentPanel, BorderLayout.SOUTH);
    }
    
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        
        printMenuItem = addMenu(menu, PRINT_ICON, ACTION_PRINT,
            KeyEvent.VK_P);
        // Note the mnemonic is the digit zero, not the letter O.
        exportMenuItem = addMenu(menu, EXPORT_ICON, ACTION_EXPORT,
            KeyEvent.VK_0);
        closeMenuItem = addMenu(menu, CLEAN_ICON, ACTION_CLOSE,
            KeyEvent.VK_C);
        
        menuBar.add(menu);
        
        return menuBar;
    }

    /** Gets the menu bar of this pane.  This can be used to insert
     * extra items to the menu bar.  Keep in mind that the mnemonics
     * under the main menu cannot be overwritten since they are responsible
     * for mnemonic activation of the main menu items.
     *
     * @return the panes menu bar.
     */
    public JMenuBar getPaneMenuBar() {
        return menuBar;
    }
    
    // Add item to the given menu.
    protected JMenuItem addMenu(JMenu menu, String iconPath, 
	String description, int keyEvent) {
	JMenuItem menuItem =
	    new JMenuItem(description, keyEvent);
	
	if (iconPath != null) {
	    menuItem.setIcon(new ImageIcon(this.getClass().
		getResource(iconPath)));
	}
	menuItem.addActionListener(this);
	menuItem.setActionCommand(description);
	
	menu.add(menuItem);
	return menuItem;
    }
    /**
     * Removes this pane from the three menu items before disposing. createMenuBar must have
     * created all three, or this throws.
     */
    public void dispose(){
        closeMenuItem.removeActionListener(this);
        exportMenuItem.removeActionListener(this);
        printMenuItem.removeActionListener(this);
        super.dispose();
    }
}
