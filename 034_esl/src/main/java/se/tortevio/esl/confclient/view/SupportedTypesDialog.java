/*
 * Shows a read-only table of the device capabilities known to storage, one row per capability,
 * built from its default driver. Columns hold an icon, name, type, article number, DPI, DM display
 * size, page count, a freezer flag and three times. The table opens sorted by device name and
 * shades every other unselected row. Copy writes every column except Preview to the clipboard as
 * comma-separated text padded into aligned columns; Close hides and disposes the dialog.
 */
package se.tortevio.esl.confclient.view;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.StringUtils;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.Main;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.image.EslImageClientImpl;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;

class SupportedTypesDialog extends StandardDialog {

	/**
	 * Background for rows with an odd view index; rows with an even index keep the table
	 * background.
	 */
	final static Color evenRowBackground = Color.decode("0xEEEEEE");
	private static final long serialVersionUID = -6852726668959858153L;
	private final EslConfigurationStorage eslConfigurationStorage;

	private JTable table = null;

	SupportedTypesDialog(EslConfigurationStorage eslConfigurationStorage) {
		super((Frame) null, "Supported Types");
		Image im = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/images/pricer-icon-32.png"));
        setIconImage(im);
        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.eslConfigurationStorage = eslConfigurationStorage;
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel();

        JButton closeButton = new JButton();
        closeButton.setName("OK");
        closeButton.setAction(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
            	setDialogResult(RESULT_AFFIRMED);
            	setVisible(false);
				dispose();
            }
        });

        JButton copyButton = new JButton();
        copyButton.setName("Copy");
        copyButton.setAction(new AbstractAction("Copy to Clipboard") {
            public void actionPerformed(ActionEvent e) {
                // Two passes over the table. The first finds the longest text in each column
                // except Preview; the second pads each cell to that width plus 2. The comma is
                // added after measuring, so in a column whose widest text is "1234", that cell
                // becomes "1234," padded to 6 characters.
                int colCount = table.getColumnCount();
                int rowCount = table.getRowCount();

                StringBuilder buff = new StringBuilder();

                int [] columnWidths = new int[colCount];
                for (int row = 0; row < rowCount; row++) {
                	for (int col = 0; col < colCount; col++) {
                		// getValueAt takes view indices, so the copied rows follow the current
                		// sort order.
                		Object val = table.getValueAt(row, col);
                		if (val != null) {
                			 if (col != 0) {
                				String cellText = val.toString();
                				if (cellText.length() > columnWidths[col]) {
                					columnWidths[col] = cellText.length();
                				}
                			 }
                		}
                	}
                }

                for (int row = 0; row < rowCount; row++) {
                	for (int col = 0; col < colCount; col++) {
                		Object val = table.getValueAt(row, col);
                		if (val != null) {
                			// don't want Preview
                			if (col != 0) {
                				String cellText = val.toString();
                				// The last column gets no comma but is still padded, so each
                				// copied line ends in spaces.
                				if (col != colCount - 1) {
                					cellText += ",";
                				}
                				buff.append(StringUtils.rightPad(cellText, columnWidths[col] + 2));
                			}
                		}
                	}
                	// Rows are separated by newlines with none after the last one, and no header
                	// line is copied.
                	if (row != rowCount - 1) {
                		buff.append("\n");
                	}
                }

                Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                StringSelection selectedData = new StringSelection(buff.toString());
                // The StringSelection is passed both as the contents and as the owner.
                systemClipboard.setContents(selectedData, selectedData);
            }
        });
        panel.addButton(copyButton);
        panel.addButton(closeButton);

        // Enter and Escape both trigger Close.
        setDefaultCancelAction(closeButton.getAction());
        setDefaultAction(closeButton.getAction());
        getRootPane().setDefaultButton(closeButton);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        return panel;
    }

	@Override
	public JComponent createContentPanel() {

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 40, 40));
		// The BorderLayout set above is replaced, so its 10-pixel gaps have no effect; the scroll
		// pane is laid out in a horizontal box.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        Collection<DeviceCapabilities> lstDeviceCapabilities = eslConfigurationStorage.getEslCapabilities();

        Vector<String> columnNames = new Vector<String>();
        columnNames.add("Preview");
        columnNames.add("Device Name");
        columnNames.add("Type");
        columnNames.add("Article Number");
        columnNames.add("Resolution");
        columnNames.add("Display Size");
        columnNames.add("Number Of Pages");
        columnNames.add("Freezer");
        columnNames.add("Scr. Refr. Time");
        columnNames.add("Process Time");
        columnNames.add("Recharge Time");

        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

        for (DeviceCapabilities dc : lstDeviceCapabilities) {
        	Vector<Object> row = new Vector<Object>();
        	row.add(EslImageClientImpl.getSmallIcon(dc));

        	EslDriverType defaultDriver = dc.getDefaultDriver();

        	row.add(defaultDriver.getName());
        	row.add(defaultDriver.getType());
        	row.add(defaultDriver.getArticle());

        	// Only the X value is checked: a null or 0 X DPI shows "No info", otherwise the text
        	// is "XxY".
        	if (defaultDriver.getXScreenDPI() == null || defaultDriver.getXScreenDPI() == 0) {
        		row.add("No info");
        	} else {
        		row.add(defaultDriver.getXScreenDPI() + "x" + defaultDriver.getYScreenDPI());
        	}
        	// Only DM drivers get a size, rounded per axis. For example, 200.4 by 96.6 gives
        	// "200x97".
        	if (defaultDriver.getDisplayType() == EslDisplayType.DM) {
        		row.add(Math.round(defaultDriver.getDmLabelScreenResolution().getWidth()) + "x"
						+ Math.round(defaultDriver.getDmLabelScreenResolution().getHeight()));
        	} else {
        		row.add("No info");
        	}

        	row.add(defaultDriver.getNoOfPages());
        	if (defaultDriver.isFreezer()) {
        		row.add("Yes");
        	} else {
        		// Non-freezer rows get an empty string, so the column shows only "Yes" entries.
        		row.add("");
        	}
        	// Each time is shown as the driver value divided by 1000; for example, 1500 is shown
        	// as 1.5.
        	row.add(defaultDriver.getScreenRefreshTime() / 1000.0d);
        	row.add(defaultDriver.getProcessingTime() / 1000.0d);
        	row.add(defaultDriver.getRechargeTime() / 1000.0d);

        	rows.add(row);
        }

		table = new JTable(rows, columnNames) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				// Selected rows keep the selection colour, because only unselected rows are
				// recoloured.
				Component c = super.prepareRenderer(renderer, row, column);

				// Color every second row a different color
				if (!isRowSelected(row)) {
					// The row here is a view index, so the stripes stay alternating after
					// re-sorting.
					c.setBackground(row % 2 == 0 ? getBackground() : evenRowBackground);
				}
				return c;
			}
		};

		table.setRowHeight(40);
		table.setAutoCreateRowSorter(true);
		// One toggle on column 1 sorts ascending by Device Name when the dialog opens.
		table.getRowSorter().toggleSortOrder(1);

		table.getColumnModel().getColumn(0).setCellRenderer(new ImageRenderer());
		// Sets widths by position in columnNames. Preview, Type, Resolution, Display Size and
		// Freezer fall to the default of 50.
		for (int i=0; i<columnNames.size(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			switch (i) {
			case 1:
				column.setPreferredWidth(120);
				break;
			case 3:
			case 6:
				column.setPreferredWidth(100);
				break;
			case 8:
			case 9:
			case 10:
				column.setPreferredWidth(85);
				break;
			default:
				column.setPreferredWidth(50);
				break;
			}
		}

        JScrollPane scrollPane = new JScrollPane(table);

        // Fixes the preferred size at 1200 by 600, so the table scrolls instead of growing the
        // dialog.
        panel.setPreferredSize(new Dimension(1200, 600));
        panel.add(scrollPane);

		return panel;
	}
}
