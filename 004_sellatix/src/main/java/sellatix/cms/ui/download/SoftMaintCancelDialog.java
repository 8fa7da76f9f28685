/*
 * Lists nodes that have running download jobs so the user can check which downloads to cancel. The
 * constructor builds the list and button panels and fills the list from the data source's map of
 * job groups to node information. Nodes that are copying to standby or already canceling appear
 * disabled with a suffix. The modal dialog then blocks until closed. OK collects the JobGroup of
 * every checked item for the caller to read through getSelectedItems, and dispose detaches the
 * selection listener.
 */
package sellatix.cms.ui.download;

import sellatix.cms.ui.NodeVersionInfo;
import sellatix.cms.ui.SoftMaintDataSource;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.UScrollPane;
import sellatix.util.job.JobGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * SoftMaintCancelDialog class
 * Displays the nodes that have running download jobs
 */

public class SoftMaintCancelDialog extends JDialog implements ActionListener, ListSelectionListener {

    private final static String TITLE = "Cancel Download";
    private final static String OK = "OK";
    private final static String CANCEL = "Cancel";
    private final static int MARGIN = 5;

    private JButton okButton, cancelButton;
    private SoftMaintDataSource dataSource;
    private CheckableList nodeLB;
    /**
     * Stays an empty array after Cancel or closing the window; apply fills it with JobGroup
     * objects, not node entries.
     */
    private Object[] selectedItems = new Object[0];
    private AbstractSoftMaintPane parent;

    /**
     * SoftMaintCancelDialog constuctor
     */
    public SoftMaintCancelDialog(AbstractSoftMaintPane p, SoftMaintDataSource ds) {
        super(JOptionPane.getFrameForComponent(p), TITLE, true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { // close this dialog
                dispose();
            }
        });

        parent = p;
        dataSource = ds;

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(getListPanel(), BorderLayout.CENTER);
        cp.add(getButtonPanel(), BorderLayout.SOUTH);

        // Builds nodeLB's entries, so it must come after getListPanel has created the list.
        populateLB();

        pack();
        setLocationRelativeTo(p);

        // Run again here after packing; populateLB already set it, so the result is the same
        // unless the list changed in between.
        setOkButtonState();

        // Added after the fill and removed in dispose, so only user changes made while the dialog
        // is open re-evaluate the OK button.
        nodeLB.addListSelectionListener(this);

        setVisible(true);
    }

    // ------------------------------------------------------------------------------------
    private JPanel getListPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        // make node list box.  selections are made on this one
        nodeLB = new CheckableList();
        nodeLB.setVisibleRowCount(6);

        panel.add(new JLabel("Select Nodes:"), BorderLayout.NORTH);
        panel.add(new UScrollPane(nodeLB), BorderLayout.CENTER);

        return panel;
    }

    // ------------------------------------------------------------------------------------
    private JPanel getButtonPanel() {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

        p.add(okButton = makeActionButton(OK));
        p.add(cancelButton = makeActionButton(CANCEL));

        return p;
    }
    // ------------------------------------------------------------------------------------
    private JButton makeActionButton(String name) {
        JButton b = new JButton(name);
        b.addActionListener(this);
        return b;
    }

    /** handle ok and cancel button pushes */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        if (o == okButton) {   // OK Button
            // Unlike the activate/revert dialog there is no validation: apply runs and the dialog
            // always closes.
            apply();
            dispose();
        } else if (o == cancelButton) { // Cancel Button	
            dispose();
        }
    }

    /*
       * process the change in node list box selection
       */
    public void valueChanged(ListSelectionEvent ev) {
        setOkButtonState();
    }

    protected void setOkButtonState() {

        okButton.setEnabled(false);

        ListModel nodeLBModel = nodeLB.getModel();
        final int nodeLBModelSize = nodeLBModel.getSize();

        for (int i = 0; i < nodeLBModelSize; i++)
            if (((CheckableItem) nodeLBModel.getElementAt(i)).isSelected()) {
                okButton.setEnabled(true);
                return;
            }
    }

    /** 
     * When ok button is pressed collect the job groups of the checked nodes
     */
    private void apply() {

        // Walks the list in display order and takes the job group of each checked RunningJob, so
        // the result follows the sorted node-name order.
        ArrayList aList = new ArrayList(0);

        ListModel model = nodeLB.getModel();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            CheckableItem cbItem = (CheckableItem) model.getElementAt(i);
            if (cbItem.isSelected())
                aList.add(((RunningJob) cbItem.getObject()).getJobGroup());
        }

        selectedItems = aList.toArray(new JobGroup[0]);
    }

    /**
     * Every closing path (OK, Cancel, the window's close box) goes through here, so the listener
     * is removed however the dialog ends.
     */
    public void dispose() {
        nodeLB.removeListSelectionListener(this);
        super.dispose();
    }

    /**
     * get the selected nodes
     */
    public Object[] getSelectedItems() {
        return selectedItems;
    }


    /**
     * create node list
     * nodes copying to standby or canceling a download are listed disabled
     */
    private void populateLB() {
        // Each entry maps a JobGroup key to its NodeVersionInfo; HashMap order is not stable,
        // which is why the list is sorted afterwards.
        HashMap jobs = dataSource.getRunningJobs();

        ArrayList aList = new ArrayList(0);

        for (Iterator i = jobs.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();

            NodeVersionInfo item = (NodeVersionInfo) entry.getValue();

            JobGroup jg = (JobGroup) entry.getKey();

            String name;

            // Any failure while reading the node name falls back to "unknown" rather than dropping
            // the job.
            try {
                name = item.getNodeModel().getName();
            } catch (Exception e) {
                name = "unknown";
            }
            // A status containing either copying phrase gives a disabled item labelled with "
            // (copying to standby)", so it cannot be picked while copying.
            if (item.getStatusString().indexOf("copying to stby") != -1 ||
                    item.getStatusString().indexOf("copying to other TCCs") != -1) {
                CheckableItem ci = new CheckableItem(new RunningJob(jg, name + 
                        " (copying to standby)"));
                ci.setEnabled(false);
                aList.add(ci);
                continue;
            }
            // A download already being canceled is shown disabled with " (canceling download)" so
            // it cannot be canceled twice.
            if (item.getStatusString().indexOf("canceling download...") != -1) {
                CheckableItem ci = new CheckableItem(new RunningJob(jg, name + 
                        " (canceling download)"));
                ci.setEnabled(false);
                aList.add(ci);
                continue;
            }
            // Any other running job becomes a normal, enabled, unchecked item.
            aList.add(new CheckableItem(new RunningJob(jg, name)));
        }

        // Sorting uses the full label with its suffix, so "A (copying to standby)" still sorts
        // before "B".
        if (aList.size() > 1)
            Collections.sort(aList, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    return ((RunningJob) ((CheckableItem) o1).getObject()).toString().compareTo(
                            ((RunningJob) ((CheckableItem) o2).getObject()).toString());
                }
            });

        nodeLB.setListData((CheckableItem[]) aList.toArray(new CheckableItem[0]));
        setOkButtonState();
    }

    /**
     * Pairs a job group with the text shown for its node; toString returns that text, which is
     * also the sort key.
     */
    class RunningJob {
        private JobGroup jg;
        private String nodeName;

        RunningJob(JobGroup jg, String nodeName) {
            this.jg = jg;
            this.nodeName = nodeName;
        }

        public JobGroup getJobGroup() {
            return jg;
        }

        public String toString() {
            return nodeName;
        }
    }
}
