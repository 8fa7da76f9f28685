package sellatix.cms.ui.provalarms;

import sellatix.cms.model.ISetSeverity;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * The same TableCellRenderer is used for all of the columns.
 */
class ProvAlarmsTableCellRenderer extends DefaultTableCellRenderer {

	protected boolean invisibleIfDefault = true;
	protected boolean showSAOnly = true;
	// the label returned for the current cell
	private JLabel theLabel = null;

	// static constants like for severity icons and cell values.

	/** used to draw invisible cells */
	static JLabel blankLabel = new JLabel("");

	/**
	 * Indexed by the Integer cell value: index 0 to 6 picks the label, so a value outside that
	 * range throws. The entries must stay in step with suffixes.
	 */
	static JLabel[] labels =
		new JLabel[] {
			new JLabel("NR / NR"),
			new JLabel("NA / NA"),
			new JLabel("MN / MN"),
			new JLabel("MJ / MN"),
			new JLabel("CR / MN"),
			new JLabel("Use Default"),
			new JLabel("Inherited"),
		};

	static JLabel[] simpleLabels =
			new JLabel[] {
					new JLabel("NR"),
					new JLabel("NA"),
					new JLabel("MN"),
					new JLabel("MJ"),
					new JLabel("CR"),
					new JLabel("Use Default"),
					new JLabel("Inherited")
			};

	/**
	 * One icon suffix per label index, e.g. index 3 loads "/images/severity_mj.gif". Must be at
	 * least as long as labels.
	 */
	static String[] suffixes = new String[] { "NR", "NA", "MN", "MJ", "CR", "UN", "TR"};
	public static String UNSET_TERM = "Use Default";
	public static String TR_TERM = "Inherited";

	/* static "constructor" */
	static {
		// Both label arrays get the same icon. A missing image resource fails here, during class
		// loading.
		for (int i = 0; i < labels.length; i++) {
			String suffix = suffixes[i];
			String iconPath = "/images/severity_" + suffix.toLowerCase() + ".gif";
			labels[i].setIcon(new ImageIcon(ProvAlarmsTableCellRenderer.class.getResource(iconPath)));
			simpleLabels[i].setIcon(new ImageIcon(ProvAlarmsTableCellRenderer.class.getResource(iconPath)));
			labels[i].setOpaque(true);
			labels[i].setForeground(Color.black);
			simpleLabels[i].setOpaque(true);
			simpleLabels[i].setForeground(Color.black);
		}
		blankLabel =  new JLabel("");
		blankLabel.setOpaque(true);
	}


	public void setShowSA(boolean state) {
		showSAOnly = state;
	}
	public void setInvisibility(boolean state) {
		invisibleIfDefault = state;
	}
	/**
	 * Returns one of the shared static labels rather than a new component, so the colours set here
	 * carry over to every cell using that label until the next call sets them again.
	 */
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		if (value == null) {
			// a missing value is treated as unset
			value = ISetSeverity.SET_UNSET;
			setValue(value);	// in case we proceed w/o exception
		}

     	// The view column is turned into a model index so that the column 1 check still holds
     	// after columns are reordered.
     	int modelColumn = table.getColumnModel().getColumn(column).getModelIndex();
    	if (invisibleIfDefault && value.equals(table.getModel().getValueAt(row, 1))
			&& modelColumn != 1) {
			/*
			 * Cells equal to the value in model column 1 are drawn blank,
			 * except in column 1 itself, which is always shown.
			 */
			theLabel = blankLabel;
		} else {
			if (showSAOnly) {
				// The value must be an Integer from 0 to 6. Any other type throws
				// ClassCastException.
				theLabel = simpleLabels[((Integer)value).intValue()];
			} else {
				theLabel = labels[((Integer)value).intValue()];
			}
		}
		if (isSelected) {
			theLabel.setBackground(table.getSelectionBackground());
			theLabel.setForeground(java.awt.Color.white);
		} else {
			theLabel.setBackground(table.getBackground());
			theLabel.setForeground(java.awt.Color.black);
		}
		
		theLabel.setHorizontalAlignment(SwingConstants.LEFT);
		theLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		// The shared labels are forced opaque on every call so the background colour set above is
		// always painted.
		theLabel.setOpaque(true);
		return theLabel;
	}
}
