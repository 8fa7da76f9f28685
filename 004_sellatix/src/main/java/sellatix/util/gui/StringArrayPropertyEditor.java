/*
 * A property editor for a list of strings lets the user type an entry, add it with the Add button
 * or Enter, and delete selected rows with Remove. The list model stores a JLabel for each entry,
 * and getValue and setValue convert between these labels and a String array. When a check text is
 * given, a check button runs IpChecker through ProgressDialog. IpChecker submits one Probe job per
 * entry to a five-thread job controller and waits until the group finishes or stop is pressed.
 * Each probe opens a socket to its host on checkPort, marks the label with an OK or error icon,
 * refreshes its row and reports progress. The editor also holds an auto-discovery checkbox editor.
 */
package sellatix.util.gui;

import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import com.cisco.sot.SotSocketFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StringArrayPropertyEditor extends AbstractPropertyEditor implements DocumentListener {

    private static final String ADD = "Add";
    private static final String REMOVE = "Remove";

    private JButton addButton = new JButton(ADD);
    private JButton removeButton = new JButton(REMOVE);

    // The entries in this list are JLabels; their icon shows the result
    // of the last connectivity check (none, OK_ICON or ERROR_ICON).

    private LabelListModel listModel = new LabelListModel();
    /**
     * The renderer returns the stored labels themselves, so icons set on them by probes show in
     * the list.
     */
    private JList listProperty = new JList( listModel );
    private JTextField txtProperty = new JTextField();
    /**
     * When true, Add rejects entries that are already in the list and shows a warning.
     */
    private boolean unique = true;

    /**
     * A null value means no check button is built; the value is also the button text and is passed
     * to ProgressDialog.start.
     */
    private String checkText;
    private int checkPort, checkTimeout;
    private JButton checkButton;
    /**
     * Number of probe threads the job controller gets.
     */
    private static final int CHECK_THREADS = 5;

    private static final String CK_IMG_PATH = "/images/check_blue.gif";
    private final ImageIcon OK_ICON = new ImageIcon(getClass().getResource(CK_IMG_PATH), "true");
    private static final String ERROR_IMG_PATH = "/images/icons/cancel16.gif";
    private final ImageIcon ERROR_ICON = new ImageIcon(getClass().getResource( ERROR_IMG_PATH ), "true");
    private SotSocketFactory socketFactory = new SotSocketFactory();

    private BooleanPropertyEditor enableAutoDisc;

    public StringArrayPropertyEditor( String title ) {
        // A null check text means no check button.
        this( title, null, 0, 0 );
    }

    /**
    Note: if checkText is non-null, checkPort and checkTimeout are used to 
    * connect to each item as it is checked.
    */
    public StringArrayPropertyEditor( String title,
            String checkText, int checkPort, int checkTimeout ) {
        this.checkText = checkText;
        this.checkPort = checkPort;
        this.checkTimeout = checkTimeout;
        // The list pane is built first; its edit pane wires Enter and the document listener to the
        // Add button.
        JPanel listPane = makeListPane();

        JPanel buttonPane = makeButtonPane();

        setLayout( new BorderLayout() );
        // An empty title adds no heading label.
        if( title.length() > 0 )
            add( new JLabel( title ), BorderLayout.NORTH );
        add( listPane );
        add( buttonPane, BorderLayout.EAST );
        listProperty.setCellRenderer( new EntryCellRenderer() );
    }

    private JPanel makeEditPane() {
        JPanel p = new JPanel( new BorderLayout() );

        txtProperty.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Enter clicks Add, so typed entries go through the same empty and duplicate
                // checks.
                addButton.doClick( 1 );
            }
        } );
        // Document changes drive toggleAddButton, keeping Add enabled only while the field has
        // text.
        txtProperty.getDocument().addDocumentListener( this );
        p.add( txtProperty, BorderLayout.SOUTH );
        return p;
    }

    private JPanel makeListPane() {
        JPanel p = new JPanel( new BorderLayout() );

        p.add( makeEditPane(), BorderLayout.NORTH );

        listProperty.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e ) {
                // Any selection change enables Remove, even one that clears the selection; Remove
                // then does nothing for an empty selection.
                removeButton.setEnabled( true );
            }
        } );

        p.add( new UScrollPane( listProperty ) );
        p.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 5 ) );
        return p;
    }

    /**
    * Set list mode such that the list will only record the uniqueness of its data.  If
    * mode it set, then the add button will generate a warning dialog when an items 
    * alreay exists.
    */
    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    private String getEntryAt( int index ) {
        return ((JLabel)listModel.getElementAt( index )).getText();
    }

    /**
     * Inserts before the selected row if there is one, otherwise appends; with [a, b, c] and b
     * selected, adding x gives [a, x, b, c].
     */
    private void addEntry( String s ) {
        JLabel l = new JLabel( s );
        if( listProperty.getSelectedIndex() != -1 )
            listModel.add( listProperty.getSelectedIndex(), l );
        else listModel.addElement( l );
        // Opaque is needed for the renderer's background colors to show, and LEADING puts the text
        // before the icon.
        l.setFont( listProperty.getFont() );
        l.setOpaque( true );
        l.setHorizontalTextPosition( SwingConstants.LEADING );
    }

    private String[] getEntries() {
        ArrayList list = new ArrayList();
        for( int i = 0; i < listModel.getSize(); ++i )
            list.add( getEntryAt( i ) );
        return (String[]) list.toArray( new String[0] );
    }

    /**
     * Exact, case-sensitive match against each entry's text.
     */
    private boolean alreadyInList( String s ) {
        for( int i = 0; i < listModel.getSize(); ++i )
            if( s.equals( getEntryAt( i ) ) ) return true;
        return false;
    }

    private void checkNes() {
        for( int i = 0; i < listModel.getSize(); ++i ) {
            JLabel l = (JLabel) listModel.getElementAt( i );
            // Old results are cleared first so that the new run does not show stale icons.
            WindowHelper.setLabelIcon( l, null ); // remove existing icon
            l.invalidate();
            l.repaint();
        }
        listModel.refresh();

        IpChecker ipChecker = new IpChecker();
        // Probing runs inside ProgressDialog.start; the list is refreshed again once that call
        // returns.
        ProgressDialog.start( this, checkText, "Checking Connectivity..",
            ipChecker, 0, 0, true, false );
        listModel.refresh();
    }

    private class LabelListModel extends DefaultListModel {
        public void refresh() {
            // Marks every row changed; with an empty model, the range is 0 to -1.
            fireContentsChanged( this, 0, getSize() - 1 );
            listProperty.revalidate();
            listProperty.repaint();
        }

        public void refresh( int idx ) {
            fireContentsChanged( this, idx, idx );
            listProperty.revalidate();
            listProperty.repaint();
        }
    }

    private class IpChecker implements ProgressDialogControl, IJobGroupListener {

        /**
         * Set by stop() or jobGroupFinished; executeTask waits on it.
         */
        private boolean stopRequested = false;
        private JobController jc;
        private JobGroup jg;
        private Observer obs;
        private int done = 0;
        private int total;

        // ProgressDialogControl interface:
        public void executeTask( Observer _obs ) throws Exception {
            try {
                // The controller is released in the finally block, whichever way the wait ends.
                jc = JobControllerFactory.createJC( CHECK_THREADS );
                obs = _obs;

                // The probes get the same label objects that are in the model, so their icon
                // changes appear in the list.
                Object[] elems = listModel.toArray();
                total = elems.length;

                IJobControl[] probes = new IJobControl[ total ];
                for( int i = 0; i < total; ++i ) {
                    probes[ i ] = new Probe((JLabel) elems[ i ], i );
                }

                jg = new JobGroup( probes, this, null );
                jc.submitJob( jg );
                // The flag is checked under the monitor before each wait, so a group that finishes
                // before this point ends the loop without waiting.
                synchronized( this ) {
                    while( !stopRequested ) {
                        wait();
                    }
                }
            }
            catch( InterruptedException ex ) {
                // fall through to finally
            }
            finally {
                JobControllerFactory.disposeJC( jc );
            }
        }

        public String getResultString(Exception e) {
            return "";
        }

        public ProgressDialogResult getResult( Exception e ) {
            // This task has no result to report.
            return null; // nothing to report
        }

        /**
        ProgressDialogControl interface:  called when the user presses stop on 
        * the dialog.
        */
        public void stop() {
            // Setting the flag before aborting makes the waiting loop exit even if the group has
            // already finished.
            stopRequested = true; // in case job group finishes before abort() is called.
            jc.abortJob( jg );
            synchronized( this ) {
                notify();
            }
        }

        public void suspend() {
            // nothing to do here
        }

        public void resume() {
            // nothing to do here
        }

        public boolean stopRequired() {
            return stopRequested;
        }

        /**
         * Synchronized because probes finish on several threads; with four entries, the calls
         * return 25, 50, 75 and 100. With no entries, no probe exists, so total is never zero
         * here.
         */
        synchronized Integer getCompletionPercent() {
            ++done;
            int percent = ( done * 100 ) / total;

            Integer rval = new Integer( percent );
            return rval;
        }

        // IJobGroupListener interface:
        public void jobGroupFinished( JobGroup g ) {
            // Ends the wait in executeTask, which then disposes the controller.
            stopRequested = true; // then go to finally
            synchronized( this ) {
                notify();
            }
        }

        private class Probe implements IJobControl {
            private JLabel label;
            private int index;
            /**
             * Holds the running worker thread so that abortJob can interrupt it.
             */
            private Thread current = null;

            Probe( JLabel l, int idx ) {
                label = l;
                index = idx;
            }

            // IJobControl interface:
            public String getName() {
                return "Probing " + label.getText();
            }

            public JobStatus executeJob() throws Exception {
                Socket sock = null;
                try {
                    // The entry text is resolved as a host name or address; a resolution,
                    // connection or timeout failure goes to the catch block and sets the error
                    // icon.
                    InetAddress ia = InetAddress.getByName( label.getText() );
                    current = Thread.currentThread();
                    // A successful connect alone counts as OK; the socket is closed straight away
                    // in the finally block.
                    sock = socketFactory.createSocket( ia, checkPort,
                        checkTimeout );
                    WindowHelper.setLabelIcon( label, OK_ICON );
                }
                catch( Exception ex ) {
                    WindowHelper.setLabelIcon( label, ERROR_ICON );
                }
                finally {
                    current = null;
                    if( sock != null ) {
                        try { sock.close(); } catch( Exception ex ) { }
                    }
                }
                // The list is redrawn on the event thread, after the icon set above.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        label.invalidate();
                        label.repaint();
                        listModel.refresh( index );
                    }
                } );
                // Progress goes to the dialog's observer from the worker thread, with a null
                // Observable.
                obs.update( null, getCompletionPercent() );

                // Reports completion even when the probe failed; the icon carries the result.
                return JobStatus.JOB_COMPLETE;
            }

            public void abortJob() {
                // Interrupts only while a connect is in progress, that is, between the set and the
                // clear of current.
                if( current != null ) {
                    try { current.interrupt(); } catch( Exception ignore ) { }
                }
            }
        }
    }

    private JPanel makeButtonPane() {
        addButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // An empty field adds nothing.
                if( txtProperty.getText().equals( "" ) ) return;
                if( unique && alreadyInList( txtProperty.getText() ) ) {
                    ErrorMsg.displayWarning( getParent(),
                        CEMC.WID_DUPLICATE_LIST_ENTRY_PARAM_1,
                        txtProperty.getText() );
                    txtProperty.requestFocus();
                    return;
                }
                // On success the check button is enabled, the field is cleared and refocused, and
                // the editor is marked dirty.
                addEntry( txtProperty.getText() );
                if( checkButton != null ) {
                    checkButton.setEnabled( true );
                }
                txtProperty.setText( "" );
                txtProperty.requestFocus();
                setDirty( true );
            }
        } );

        removeButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // The indices come sorted ascending; selecting 1 and 3 in [a, b, c, d] removes b,
                // then index 3-1=2 in [a, c, d], which is d.
                int[] delIdxs = listProperty.getSelectedIndices();
                // Indices are ascending, so each removal shifts the later ones down by one:
                for( int i = 0; i < delIdxs.length; ++i ) {
                    listModel.removeElementAt( delIdxs[ i ] - i );
                }
                if( delIdxs.length > 0 ) {
                    removeButton.setEnabled( false );
                    setDirty( true );
                    // The check button is disabled once no entries remain.
                    if( listModel.isEmpty() && checkButton != null ) {
                        checkButton.setEnabled( false );
                    }
                }
            }
        } );

        JPanel buttonPane = new JPanel( new BorderLayout() );
        // One column of buttons, with rows added as needed.
        JPanel centerPane = new JPanel( new GridLayout( 0, 1, 5, 10 ) );

        // Both buttons start disabled until there is text or a selection.
        addButton.setEnabled( false );
        removeButton.setEnabled( false );

        centerPane.add( addButton );
        centerPane.add( removeButton );

        // The check button exists only when a check text was given, and it starts disabled until
        // the list has entries.
        if( checkText != null ) {
            checkButton = new JButton( checkText );
            checkButton.setEnabled( false );
            centerPane.add( checkButton );

            checkButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    checkNes();
                }
            } );
        }

        // Created here, so isAutoDiscoveryEnabled and setAutoDiscoveryFlag rely on makeButtonPane
        // having run in the constructor.
        enableAutoDisc = new BooleanPropertyEditor( "Enable Auto Discovery of DSS" );
        centerPane.add( enableAutoDisc );

        buttonPane.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 5 ) );
        buttonPane.add( centerPane, BorderLayout.NORTH );

        return buttonPane;
    }

    public boolean isAutoDiscoveryEnabled() {
        return enableAutoDisc.getBooleanValue();
    }

    /**
     * All three document callbacks recompute the Add button state from the current text.
     */
    public void changedUpdate( DocumentEvent DocumentEvent ) {
        toggleAddButton();
    }

    public void removeUpdate( DocumentEvent DocumentEvent ) {
        toggleAddButton();
    }

    public void insertUpdate( DocumentEvent DocumentEvent ) {
        toggleAddButton();
    }

    private void toggleAddButton() {
        if( txtProperty.getText().length() > 0 ) {
            addButton.setEnabled( true );
        } else {
            addButton.setEnabled( false );
        }
    }

    public void setVisibleRowCount( int count ) {
        listProperty.setVisibleRowCount( count );
    }

    /**
     * Builds a new array of the entry texts on each call.
     */
    public Object getValue() {
        return getEntries();
    }

    /**
     * The given value must be a String array; the list is replaced with one entry per element, and
     * the check button is enabled only if there is at least one.
     */
    public void setValue( Object val ) {
        String[] list = (String[]) val;
        listModel.clear();
        for( int i = 0; i < list.length; ++i )
            addEntry( list[ i ] );
        if( checkButton != null ) {
            checkButton.setEnabled( list.length > 0 );
        }
    }

    /**
     * Enabling turns Add and Remove on whatever the text or selection is; the check button and
     * auto-discovery editor are left unchanged.
     */
    public void setEnabled( boolean b ) {
        super.setEnabled( b );
        txtProperty.setEnabled( b );
        listProperty.setEnabled( b );
        addButton.setEnabled( b );
        removeButton.setEnabled( b );
    }

    private class EntryCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent( JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus ) {
            // The model's own label is used as the renderer, so its colors and border are reset on
            // every call.
            JLabel renderer = (JLabel) value;

            if( isSelected ) {
                renderer.setBackground( list.getSelectionBackground() );
                renderer.setForeground( list.getSelectionForeground() );
            }
            else {
                renderer.setBackground( list.getBackground() );
                renderer.setForeground( list.getForeground() );
            }
            // noFocusBorder is the static field inherited from DefaultListCellRenderer.
            renderer.setBorder( ( cellHasFocus ) ? UIManager.getBorder( "List.focusCellHighlightBorder" )
                : noFocusBorder );  // from DefaultListCellRenderer

            return renderer;
        } // getListCellRendererComponent
    } // class EntryCellRenderer

    public void setAutoDiscoveryFlag( boolean autoDiscoveryOn ) {
        enableAutoDisc.setValue( autoDiscoveryOn );
    }

}
