/*
 * Shows the dot-matrix label types from storage in a table where the user switches preloaded timed
 * update on or off for each type, then saves the changed products. The table model builds every
 * cell fresh from the in-memory ESLType objects and from getEnabledState, and returns Swing
 * components that ComponentFieldRenderer paints unchanged. CheckBoxEditor writes a toggle onto
 * every connected type of the row's product, queues force updates for linked types and enables
 * Save. Save asks for confirmation when a force update is queued, stores each product once, runs
 * the force update, resets the client view and notifies listeners. Cancel asks storage to reload
 * model configurations.
 */
package se.tortevio.esl.confclient.view;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.esl.type.EslFeature;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;

class PreloadDialog extends StandardDialog {

	private static final Logger log = LogManager.getLogger(PreloadDialog.class);

	private final EslConfigurationStorage storage;
	private final EslConfClientPanelImpl.Listener mainListener;

	private JTable table;
	private JButton saveButton;
	private PreloadTableModel tableModel;
	
	/**
	 * IDs of types that need a force update after saving. The set is emptied whenever the content
	 * panel is built, and both confirmSave and the Save action read it.
	 */
	private Set<Integer> eslTypesWithForceUpdateNeeded = new HashSet<>();

	/**
	 * Set by saveSettings. It becomes true once saveEslProducts returns without an exception, so a
	 * later failure of the reload does not clear it.
	 */
	private boolean productsSaved;

	public PreloadDialog(EslConfigurationStorage storage, EslConfClientPanelImpl.Listener mainListener) {
		super((Frame) null, "Preload Settings");
		this.storage = storage;
		this.mainListener = mainListener;
	}

	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		// Empties the queue so a newly built panel starts with no pending force updates.
		eslTypesWithForceUpdateNeeded.clear();
		JPanel panel = new JPanel(new BorderLayout());

		List<ESLType> types = storage.getEslTypes();

		List<String> columnNames = Arrays.asList("Article No", "Type No", "Preload Active", "Linked");

		List<ESLType> data = new ArrayList<>();
		// Only types whose product has the DM display type become rows; other types are not
		// listed.
		for (ESLType type : types) {
			if (type.getProduct().getDisplayType() == EslDisplayType.DM) {
				data.add(type);
			}
		}

		tableModel = new PreloadTableModel(data, columnNames);

		table = new JTable(tableModel);

		table.getColumn("Article No").setCellRenderer(new ComponentFieldRenderer());
		table.getColumn("Type No").setCellRenderer(new ComponentFieldRenderer());
		table.getColumn("Preload Active").setCellRenderer(new ComponentFieldRenderer());
		table.getColumn("Preload Active").setCellEditor(new CheckBoxEditor(new JCheckBox()));
		table.getColumn("Linked").setCellRenderer(new ComponentFieldRenderer());

		table.setShowHorizontalLines(true);

		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return panel;
	}
	
	private void addForceUpdateOnType(ESLType type) {
		eslTypesWithForceUpdateNeeded.add(type.getEslTypeId());
	}
	
	private boolean confirmSave() {
		// If nothing is queued, saving goes ahead without a prompt. Otherwise only an explicit Yes
		// returns true, and No or closing the prompt cancels the save.
		if (eslTypesWithForceUpdateNeeded.isEmpty()) {
			return true;
		}
		int dialogResult = JOptionPane.showConfirmDialog(
				null, 
				"Preload settings have been changed on a linked type. This change will require a force update. Do you want to continue?",
				"Confirm Force Update", 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		return dialogResult == JOptionPane.YES_OPTION;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel panel = new ButtonPanel();

		saveButton = new JButton();
		saveButton.setName("SAVE");
		saveButton.setAction(new AbstractAction("Save") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The order matters here: save the products, stop if that failed, force update the
				// queued types, then reset the view and notify listeners.
				if (confirmSave()) {
					saveSettings();
					// On failure the dialog stays open and the edited values remain in the table
					// rows.
					if (!productsSaved) {
						JOptionPane.showMessageDialog(null, "The preload settings could not be saved.", "Save Failed",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (!eslTypesWithForceUpdateNeeded.isEmpty()) {
						storage.forceUpdateByEslType(eslTypesWithForceUpdateNeeded);
					}
					ClientState ci = ClientState.getSingleton();
					// The view and scroll page are cleared before the TYPE-scope change is
					// announced, so listeners see the reset state.
					ci.setView(null);
					ci.setScrollPage(0);
		
					ci.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.TYPE);
		
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}

			}
		});
		// Save stays disabled until CheckBoxEditor enables it after the first toggle.
		saveButton.setEnabled(false);
		panel.addButton(saveButton);

		JButton cancelButton = new JButton();
		cancelButton.setName("CANCEL");
		cancelButton.setAction(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A failed reload is only logged, and the dialog closes anyway.
					storage.readEslModelConfigurations(true);
				} catch (EslStorageException exception) {
					log.error("E52708 : Failed to save reload configuration", exception);
				}
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});
		panel.addButton(cancelButton);

		setDefaultCancelAction(cancelButton.getAction());
		setDefaultAction(saveButton.getAction());
		getRootPane().setDefaultButton(saveButton);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return panel;
	}

	private void saveSettings() {
		productsSaved = false;
		try {
			// Several rows can share one product, because connected types point to the same
			// product. Collecting into a set saves each product once. For example, rows A and B
			// that both belong to product P give a list with a single P.
			Set<ESLProduct> eslProductsSet = tableModel.getEslTypes().stream()
					.map(ESLType::getProduct)
					.collect(Collectors.toSet());

			storage.saveEslProducts(new ArrayList<>(eslProductsSet));
			productsSaved = true;
			// Reloads after the save. An exception here is logged, but productsSaved is already
			// true.
			storage.readEslModelConfigurations(true);
		} catch (EslStorageException ex) {
			log.error("E110067 : Failed to save and reload configuration", ex);
		}
	}

	/**
	 * getEnabledState returns only NONE, NO_SUPPORT, TOO_MANY_PAGES or LINKED_LABELS.
	 */
	enum DisabledReason {
		NONE,
		NO_SUPPORT,
		TOO_MANY_PAGES,
		LINKED_LABELS,
		DEFAULT_PRINT_MODEL,
		UNEXPECTED_ERROR;
	}

	/**
	 * The checks run in order and the first match wins: the driver lacks the PRELOAD feature, then
	 * an info view uses the last page, then a model of the product is in use.
	 */
	private DisabledReason getEnabledState(ESLType type) {
		EslDriverType driverType = type.getDriver();

		if (!driverType.hasFeature(EslFeature.PRELOAD, null)) {
			return DisabledReason.NO_SUPPORT;
		}

		// If the last page of the label is in use, preloading is not possible
		for (ESLModel model : type.getProduct().getAllModelsIncludingDisabled()) {
			for (ESLView view : model.getInfoViews()) {
				// noOfPages is amout of pages on the device, while configRegister is 0-indexed
				if (view.getConfigRegister().intValue() == (driverType.getNoOfPages()).intValue()-1) {
					return DisabledReason.TOO_MANY_PAGES;
				}
			}
		}

		// The result of this call is not used here. If the full config cannot be loaded, that is
		// logged at debug level and the per-model check below still runs.
		try {
			storage.isEslModelsInUse(storage.getFullConfig().getCiToESLProduct().values().stream()
					.map(ESLProduct::getAllModelsIncludingDisabled)
					.flatMap(Collection::stream)
					.collect(Collectors.toList()));
		} catch (EslStorageException e) {
			log.debug("L46150 : could not load full config in preload Dialog.");
		}

		// A model in use only marks the type as linked; the checkbox stays enabled, but a toggle
		// then queues force updates.
		for (ESLModel model : type.getProduct().getAllModelsIncludingDisabled()) {
			if (storage.isEslModelInUse(model)) {
				return DisabledReason.LINKED_LABELS;
			}
		}
		return DisabledReason.NONE;
	}

	/**
	 * Holds the same list object built in createContentPanel, so changes to these ESLType objects
	 * are what saveSettings later stores.
	 */
	private class PreloadTableModel extends AbstractTableModel {

		private List<ESLType> data;
		private List<String> columnNames;

		private PreloadTableModel(List<ESLType> data, List<String> columnNames) {
			this.data = data;
			this.columnNames = columnNames;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames.get(col);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.size();
		}

		List<ESLType> getEslTypes() {
			return data;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ESLType type = data.get(rowIndex);
			EslDriverType driverType = type.getDriver();
			// Evaluated on every cell request, including the label columns, so each repaint
			// queries storage again.
			DisabledReason disabledReason = getEnabledState(type);

			switch (columnIndex) {
			case 0:
				return new JLabel(driverType.getArticle());
			case 1:
				return new JLabel("" + driverType.getType());
			case 2:
				JCheckBox checkBox = new JCheckBox();
				checkBox.setSelected(type.supportsPreloading(null));
				switch (disabledReason) {
				// DEFAULT_PRINT_MODEL has no case here, so a checkbox in that state keeps its
				// default enabled state and gets no tooltip.
				case LINKED_LABELS:
				case NONE:
					checkBox.setToolTipText("Preloaded timed update " + (type.supportsPreloading(null) ? "enabled" : "disabled") + ".");
					checkBox.setEnabled(true);
					break;
				case NO_SUPPORT:
					checkBox.setToolTipText("Can not change the setting. This label type does not support preloaded timed update.");
					checkBox.setEnabled(false);
					break;
				case TOO_MANY_PAGES:
					checkBox.setToolTipText("Can not change the setting. The last page of the label must not be in use.");
					checkBox.setEnabled(false);
					break;
				case UNEXPECTED_ERROR:
					checkBox.setToolTipText("Can not change the setting. An unexpected error occurred while trying to check if the model is in use.");
					checkBox.setEnabled(false);
					break;
				}
				checkBox.setBackground(table.getBackground());
				return checkBox;
			case 3:
				return new JLabel(disabledReason == DisabledReason.LINKED_LABELS ? "Yes" : "No");
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Allow editing only check box
			return columnIndex >= 2;
		}
	}

	/**
	 * Edits the checkbox that the model returned as the cell value, not the one given to the
	 * constructor. The item listener is attached when editing starts and removed when the value is
	 * read back.
	 */
	class CheckBoxEditor extends DefaultCellEditor implements ItemListener {
		private static final long serialVersionUID = 1L;

		private JCheckBox checkBox;
		private int row;
		private ESLType type; 

		CheckBoxEditor(JCheckBox checkBox) {
			super(checkBox);
			
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if (value == null) {
				return null;
			}
			this.row = row;
			// The view row is used as the model index; this table has no row sorter, so the two
			// indices match.
			type = tableModel.getEslTypes().get(row);
			checkBox = (JCheckBox) value;
			checkBox.addItemListener(this);
			return (Component) value;
		}

		@Override
		public Object getCellEditorValue() {
			checkBox.removeItemListener(this);
			return checkBox;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Runs on any toggle, including toggling back to the original value, so once queued,
			// force updates are not removed.
			DisabledReason enabledState = getEnabledState(type);
			if (enabledState == DisabledReason.LINKED_LABELS || enabledState == DisabledReason.DEFAULT_PRINT_MODEL) {
				for (ESLType connectedType: type.getProduct().getConnectedEslTypes()) {
					addForceUpdateOnType(connectedType);
				}
				saveButton.setText("Save (Force Update Needed)");
			}
			// Set supportsPreLoading on all linked types.
			for (ESLType t: tableModel.getEslTypes().get(row).getProduct().getConnectedEslTypesImmutable()) {
				t.setSupportsPreloading(checkBox.isSelected());
				tableModel.getEslTypes().stream().forEach(eslType-> {
					if (eslType.getId().getId() == t.getId().getId()) {
						eslType.setSupportsPreloading(checkBox.isSelected());
					}
				});
			}
			// Stopping the edit makes the table read the values from the model again; the repaint
			// refreshes the other rows that changed.
			super.fireEditingStopped();
			table.repaint();
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Defines an implementation for a TableCellRenderer.
	 */
	private class ComponentFieldRenderer implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value == null) {
				return null;
			}
			return (Component) value;
		}
	}
}
