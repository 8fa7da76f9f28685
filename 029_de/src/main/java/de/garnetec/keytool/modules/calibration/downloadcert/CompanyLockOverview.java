package de.garnetec.keytool.modules.calibration.downloadcert;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Custom panel for the company lock overview.
 * 
 */
public class CompanyLockOverview extends AbstractTablePanel {

	private static final long serialVersionUID = 8839715490712594324L;

	Translation translation;

	JPanel panel = new JPanel();

	TitledBorder border = new TitledBorder(""); //$NON-NLS-1$

	GridBagLayout outerLayout;

	GridBagLayout innerLayout;

	/**
	 * Creates a new instance of {@link CompanyLockOverview}
	 * 
	 * @param translation
	 */
	public CompanyLockOverview(Translation translation) {
		super();
		this.outerLayout = new GridBagLayout();
		this.innerLayout = new GridBagLayout();
		this.translation = translation;
		initComponents();
	}

	/**
	 * Initialize all components which has to be added to the panel
	 */
	private void initComponents() {

		// The title given here is only a placeholder, because updateTitle replaces it with the
		// translated text a few lines later.
		border = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				"EXPORT_DL_COMPANY_LOCKS"); //$NON-NLS-1$
		setLayout(outerLayout);
		panel.setBorder(border);
		panel.setLayout(innerLayout);

		// The table has to be placed in the scroll pane viewport before the scroll pane is added
		// to the panel.
		jScrollPane1.getViewport().add(jTable1);

		// 3 cols
		panel.add(
				jScrollPane1,
				new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4), 0, 0));

		// Both weights are 1.0 so the bordered panel fills all space the outer layout gives it.
		this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		updateTitle();

		// This runs last, after the components are added, so the transparency applies to the final
		// component tree.
		applyOpaqueStyling();
	}

	/**
	 * Make the panels transparent and give the table a white background
	 */
	private void applyOpaqueStyling() {
		super.setOpaque(false);
		panel.setOpaque(false);
		jTable1.setOpaque(false);
		jTable1.setBackground(Color.WHITE);
		jScrollPane1.getViewport().setBackground(Color.WHITE);
	}

	/**
	 * Update the title if a new one is needed
	 */
	public void updateTitle() {
		// Without a translation the raw key is shown as the title, so the panel still has a title.
		if (this.translation != null) {
			this.border.setTitle(this.translation
					.getString("EXPORT_DL_COMPANY_LOCKS")); //$NON-NLS-1$
		}
		else {
			this.border.setTitle("EXPORT_DL_COMPANY_LOCKS"); //$NON-NLS-1$
		}
	}

	/**
	 * Update new values for the table
	 */
	@Override
	public void setTableValues(TableValues tv) {
		// All values except tv are fixed defaults for this overview, and their meaning is defined
		// by AbstractTablePanel.
		setTableValues(tv, null, 50, false, 0, true, null, null);
	}
}
