/*
 * Modal dialog listing, in a read-only three-column table, the proxy clients that
 * ExplorerController reports for one network element. The constructor builds the content pane with
 * the scrolled table and an OK button. start must be called separately to route the window's close
 * button to dispose. The dialog listens to its own table model and to the OK button, and pressing
 * OK disposes it.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

public class ProxyClientDialog extends JDialog implements TableModelListener, ActionListener{

    private JPanel jPanel = null;  
    private JPanel northJPane = null;
    private JPanel mainPane = null;

    private UScrollPane scrollPane = null;

    private JPanel buttonPanel = null;
    private JButton jButtonOK = null;
    
    private JPanel bottomPanel = null;
   
    /**
     * Element whose host name titles the dialog and whose clients fill the table.
     */
    private INodeModel curNM = null;
    
    private ExplorerViewPane parent = null;

    /**
     * Built once in getUScrollPane from the client list, with this dialog registered as its
     * listener.
     */
    protected ProxyClientTableModel dataModel = null;
    
    private static final SDebug db = new SDebug("ProxyClientDialog");
    
       
    /**
     * Any model change re-enables OK.
     */
    public void tableChanged(TableModelEvent e) {
          jButtonOK.setEnabled(true); 
    }

    // Listens to the OK button.
    public void actionPerformed(ActionEvent e) {
        // Only an event from jButtonOK leads to closing; other sources are ignored.
        Object source = e.getSource();
      
        if (source.getClass().getName() == "javax.swing.JButton") {
           JButton btn = (JButton ) source;    
           if (btn == jButtonOK) { 
               if (db.on) db.println("OK button pressed");
               updateModelAndClose();
           }
           
           
       }
    }
    
    /**
     * Constructor for application-modal dialog.
     *
     * @param owner Frame from which the dialog is displayed.
     */
    public ProxyClientDialog(Frame owner, INodeModel nm) {
        // nm must not be null, because its host name builds the title before anything else runs.
        super(owner, nm.getHostName() + ": Proxy Client List", true);
        curNM = nm;
        initialize();
        // A fixed 500 by 100 size is set after the content is built, with no pack call.
        setSize(500, 100);
        setLocationRelativeTo(owner);
    }

    public void start() {
        // After this the window closes only through the listener below; until start runs, the
        // JDialog default close operation applies.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    closeDialog();
                }
            }
        );
    }

    private void initialize() {  
        // The null check lets a repeated call reuse the pane already built.
        if (mainPane == null) {
            
            mainPane = new JPanel();
            mainPane.setLayout(new BorderLayout());
            
            mainPane.add(getUScrollPane(), BorderLayout.CENTER);
           
            mainPane.add(getBottomPanel(), BorderLayout.SOUTH);
        }

        setContentPane(mainPane);
    }


    /**
     * Unlike getUScrollPane, this builds a new button and new panels on each call; initialize
     * calls it once.
     */
    private JPanel getBottomPanel() {
        jButtonOK = new javax.swing.JButton();
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(this);
        jButtonOK.setEnabled(true);
       
        buttonPanel = new JPanel();
        buttonPanel.add(jButtonOK, null);
       
        bottomPanel = new JPanel();
        bottomPanel.setLayout( new BorderLayout() );
        bottomPanel.add(buttonPanel, BorderLayout.CENTER );
       
        return bottomPanel;
    }


    private UScrollPane getUScrollPane() {
        if (scrollPane == null) {
            // The client list is fetched once, when the table is first built.
            dataModel = new ProxyClientTableModel(ExplorerController.instance().getClientsForNE(curNM)); 
            dataModel.addTableModelListener(this);
            JTable table = new JTable(dataModel);
            table.setRowSelectionAllowed(false);
            table.setCellSelectionEnabled(true);
            TableCellRenderer renderer = null;
        
            // Columns are looked up by header name, so these lookups depend on the model's
            // columnNames.
            table.getColumn(dataModel.getColumnName(dataModel.CLIENT_IP)).setPreferredWidth(20);
            table.getColumn(dataModel.getColumnName(dataModel.CLIENT_COST)).setPreferredWidth(20);
            table.getColumn(dataModel.getColumnName(dataModel.CLIENT_ID)).setPreferredWidth(20);
         
            table.setPreferredScrollableViewportSize(new Dimension(400, 350));
           
            scrollPane = new UScrollPane(table);
        }
        return scrollPane;
    }

    /**
     * Both close paths only dispose; nothing is written back.
     */
    private void closeDialog() {
        dispose();
    }
 
    
    private void updateModelAndClose() {     
        dispose();
    }
    
  
}
