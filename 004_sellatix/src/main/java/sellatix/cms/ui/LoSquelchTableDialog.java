package sellatix.cms.ui;

import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.INodeModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the low-order squelch entries of one row (STS) of a BLSR squelch table: for each
 * low-order path the west and east squelch values, as the node reports them.
 */
public class LoSquelchTableDialog extends JDialog implements ActionListener {
    private static final String[] COLUMNS = {"Path", "West", "East"};

    public LoSquelchTableDialog(Frame parent, INodeModel node, int row, IBlsrProvision provision,
                                Map westLoSquelchMap, Map eastLoSquelchMap) {
        super(parent, node.getName() + " Ring " + provision.getRingName()
              + ": Low Order Squelch Table, row " + (row + 1), false);

        TreeSet keys = new TreeSet();
        if (westLoSquelchMap != null) keys.addAll(westLoSquelchMap.keySet());
        if (eastLoSquelchMap != null) keys.addAll(eastLoSquelchMap.keySet());
        DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        };
        for (Object key : keys) {
            model.addRow(new Object[] {key, valueOf(westLoSquelchMap, key), valueOf(eastLoSquelchMap, key)});
        }

        JButton close = new JButton("Close");
        close.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    private static Object valueOf(Map map, Object key) {
        Object value = (map == null) ? null : map.get(key);
        return (value == null) ? "" : value;
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
