/*
 * Shows a dialog listing a node's element alarms in a sortable table built from the alarm columns,
 * with Close and Export buttons. The constructor titles the window after the node's actual host
 * name. initContentPane builds the table model from the alarm store of the node it is handed and
 * lays out the table and buttons. actionPerformed handles both buttons, exporting through a
 * separate modal selection dialog.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.NodeModel;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.helper.ViewHelper;
import sellatix.util.SDebug;
import sellatix.util.gui.ExportTableDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import com.cisco.crs.model.CrsAlarm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("unchecked")
class CrsAlarmDialog extends UDialog implements ActionListener {

	private JButton closeButton;
    private JButton exportButton;
    private JPanel buttonPanel;    
    
    private static final String TITLE_PREFIX = "Alarm table for ";

    /**
     * Kept so Export can hand the displayed table to the exporter.
     */
    private UTable table;
    private NodeModel node;
    /**
     * Debug sink used to print any exception raised while exporting.
     */
    private SDebug db;

	public CrsAlarmDialog(NodeModel node, SDebug db) {
		super(UiToolkit.instance().getApplicationFrame(), TITLE_PREFIX
				+ node.getActualHostName(), false, node);
		this.node = node;
		this.db = db;
	}

	protected void initContentPane(JPanel contentPane, Object obj) {
		// The argument, not the node field, supplies the alarm store, so it must be a NodeModel.
		NodeModel _node = (NodeModel) obj;

		// The order of these additions is the left-to-right order of the table columns.
		ArrayList colList = new ArrayList();
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_EVTID));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_SRCID));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_TIMESTAMP));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_CATEGORY));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_GROUP));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_CODE));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_SEVERITY));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_ADMIN));
        colList.add(CrsAlarmColumnFactory.getColumnByName(CrsAlarmColumnFactory.COL_ADDITIONALTEXT));
        
        // Rows are typed as CrsAlarm, which matches the cast each column renderer applies to its
        // cell value.
        SortableRowTableModel model =
                new SortableRowTableModel(_node.getNodeModel().getDelegate()
                                          .getElementAlarmStore(),
                                          (ColumnRenderer[]) colList.toArray(new ColumnRenderer[colList.size()]),
                                          CrsAlarm.class);
        
		table = new UTable(model);
        model.initTable(table);
        
        UScrollPane scrollPane = new UScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(800, 150));
		contentPane.add(scrollPane, BorderLayout.CENTER);
        
        
        closeButton = new JButton("Close");
        closeButton.addActionListener(this);

        exportButton = new JButton("Export");
        exportButton.addActionListener(this);
        
        buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        buttonPanel.add(exportButton);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        
    }
    
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent a) {
		Object source = a.getSource();
		// Export shows a modal choice of format, and only OK starts the export, which is labeled
		// with the node's host name (not the actual host name used in the title) and "Active
		// alarms".
		if (source == exportButton) {
			try {
				ExportTableDialog exportTableDialog =
						new ExportTableDialog(null, "Export", true);
				exportTableDialog.setLocationRelativeTo(this);
				if (exportTableDialog.showDialog() == JOptionPane.OK_OPTION) {
					ViewHelper.instance().exportTable(
							exportTableDialog.getExportTypeSelection(), true,
							null, node.getHostName(), "Active alarms", table);
				}
			} catch (Exception e) {
				// Any failure during export is printed through db and leaves this dialog open.
				db.printStackTrace(e);
			}
		} else if (source == closeButton) {
			dispose();
		}
	}
}
