/*
 * A Swing dialog for editing the list of IPF entries, where each table row holds a name and a
 * radio button that marks the default entry. createContentPanel loads the entries from the
 * storage, sorts them and puts live JTextField and JRadioButton components straight into a
 * DefaultTableModel. Custom renderers and editors then paint and edit those components in place.
 * Saving, either from the Save button or from closing with Save enabled, runs validateIpfs and
 * then saveIpfs, reloads item data, resets the shared ClientState view and scroll page, and fires
 * a MODEL change.
 */
package se.tortevio.esl.confclient.view;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.Main;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.exception.ValidationException;
import se.tortevio.serverapi.ec.IPFEntry;

@SuppressWarnings("serial")
class IpfDialog extends StandardDialog {

	private static final Logger log = LogManager.getLogger(IpfDialog.class);

	private EslConfigurationStorage eslConfigurationStorage;
	private JTable table;
	/**
	 * Cells hold component objects, not text. A row added with Add starts with an empty String
	 * name until its cell is first edited.
	 */
	private DefaultTableModel model;
	/**
	 * Holds every row's radio button, so selecting one default clears the others.
	 */
	private ButtonGroup buttonGroup;
	private JButton saveButton;
	private JButton removeButton;
	private EslConfClientPanelImpl.Listener listener;

	IpfDialog(EslConfigurationStorage eslConfigurationStorage, EslConfClientPanelImpl.Listener listener) {
		super((Frame)null, "Manage IPFs");
		Image im = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/images/pricer-icon-32.png"));
		this.setIconImage(im);
		// Closing is left to windowClosing, which disposes only when nothing was saved or the save
		// succeeded.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.eslConfigurationStorage = eslConfigurationStorage;
		this.listener = listener;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					// An enabled Save button serves as the unsaved-changes flag. SelectionListener
					// sets it on any selection change, even one with no edit.
					if (saveButton.isEnabled()) {
						int reply = JOptionPane.showConfirmDialog(IpfDialog.this, "Do you want to save your changes?", "Confirm save changes", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (reply == JOptionPane.YES_OPTION) {
							validateIpfs();
							saveIpfs();
							listener.reloadItemData();
							ClientState clientState = ClientState.getSingleton();
							clientState.setView(null);
							clientState.setScrollPage(0);
							clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.MODEL);
						}
					}
					// Only reached when no save was attempted or the save succeeded. A storage or
					// validation exception skips this, and the user stays in the dialog.
					IpfDialog.this.dispose();
				} catch (EslStorageException e1) {
					JOptionPane.showMessageDialog(IpfDialog.this, e1.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
					log.error("E70091 : IPF save failed", e1);
				} catch (ValidationException e2) {
					JOptionPane.showMessageDialog(IpfDialog.this, e2.getMessage(), "Can't save", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel panel = new ButtonPanel();
		saveButton = new JButton();
		saveButton.setName("SAVE");
		saveButton.setAction(new AbstractAction("Save") {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					validateIpfs();
					try {
						saveIpfs();
						listener.reloadItemData();
						ClientState clientState = ClientState.getSingleton();
						clientState.setView(null);
						clientState.setScrollPage(0);
						clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.MODEL);

						// Save reports result 0 and Cancel reports -1.
						setDialogResult(0);
						IpfDialog.this.setVisible(false);
						IpfDialog.this.dispose();
					} catch (EslStorageException e1) {
						JOptionPane.showMessageDialog(IpfDialog.this, e1.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
						log.error("E70070 : IPF save failed", e1);
					}
				} catch (ValidationException e2) {
					JOptionPane.showMessageDialog(IpfDialog.this, e2.getMessage(), "Can't save", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// Stays disabled until the first table selection event.
		saveButton.setEnabled(false);
		panel.addButton(saveButton);

		JButton cancelButton = new JButton();
		cancelButton.setName("CANCEL");
		cancelButton.setAction(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setDialogResult(-1);
				IpfDialog.this.setVisible(false);
				IpfDialog.this.dispose();
			}
		});
		panel.addButton(cancelButton);

		// Binds the dialog's default and cancel actions to these two buttons.
		setDefaultCancelAction(cancelButton.getAction());
		setDefaultAction(saveButton.getAction());
		getRootPane().setDefaultButton(saveButton);
		
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return panel;
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(10,10));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 40, 40));

		try {
			// Sorts a new list, so the collection returned by the storage keeps its order.
			List<IPFEntry> sortedIpfs = new ArrayList<>(eslConfigurationStorage.getAvailableIpfs());
			// Case is ignored when sorting, so "abc" sorts before "ABD".
			sortedIpfs.sort((IPFEntry first, IPFEntry second) -> {
				return first.getName().compareToIgnoreCase(second.getName());
			});

			String names[] = {"Name", "Default"};
		    Vector<String> columnNames = new Vector<String>(Arrays.asList(names));

		    Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		    buttonGroup = new ButtonGroup();
			for (IPFEntry ipf : sortedIpfs) {
				Vector<Object> row = new Vector<Object>();

				JTextField textField = new JTextField();
				// The document is set before setText, so stored names also pass through the
				// upper-casing insert.
				textField.setDocument(new UpperCaseTextDocument());
				textField.setText(ipf.getName());
				textField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
				row.add(textField);

				JRadioButton radioButton = new JRadioButton("");
				radioButton.setSelected(ipf.isDefault());
				radioButton.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
				radioButton.setBackground(Color.white);
				buttonGroup.add(radioButton);
				row.add(radioButton);

				data.add(row);
			}

			model = new DefaultTableModel(data, columnNames);
			table = new JTable(model);
			ChangeUpperCaseEditor ucEditor = new ChangeUpperCaseEditor();
			table.getColumn(columnNames.get(0)).setCellRenderer(new ComponentFieldRenderer());
			table.getColumn(columnNames.get(0)).setCellEditor(ucEditor);
			table.getColumn(columnNames.get(1)).setCellRenderer(new ComponentFieldRenderer());
			table.getColumn(columnNames.get(1)).setCellEditor(new RadioButtonEditor(new JCheckBox()));

			// Listening on both the row and the column selection models means moving between cells
			// of the same row also fires.
			SelectionListener listener = new SelectionListener(table);
			table.getSelectionModel().addListSelectionListener(listener);
			table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
			// Commits an in-progress name edit when focus leaves the table, for example when Save
			// is clicked.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			table.setColumnSelectionAllowed(true);
			table.setRowSelectionAllowed(true);

			JScrollPane scrollPane = new JScrollPane(table);
			table.setFillsViewportHeight(true);
			panel.add(scrollPane, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel();
			final BoxLayout buttonPanelLayout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);

			JButton addButton = new JButton();
			addButton.setName("Add");
			addButton.setAction(new AbstractAction("Add") {
				@Override
				public void actionPerformed(ActionEvent e) {
					Vector<Object> row = new Vector<Object>();
					// The name cell starts as a String. ChangeUpperCaseEditor creates a JTextField
					// for it when editing begins, and validateIpfs counts a non-field cell as an
					// empty name.
					row.add("");
					JRadioButton radioButton = new JRadioButton("");
					buttonGroup.add(radioButton);
					row.add(radioButton);
					model.addRow(row);
					// Selects and opens the new name cell, then focuses its editor so typing goes
					// straight into it.
					table.changeSelection(model.getRowCount() - 1, 0, false, false);
					table.editCellAt(model.getRowCount() -1, 0);
					table.getEditorComponent().requestFocus();
				}
			});
			buttonPanel.add(addButton);

			removeButton = new JButton();
			removeButton.setName("Remove");
			removeButton.setAction(new AbstractAction("Remove") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Remove is enabled only while SelectionListener sees at least one selected
					// row.
					model.removeRow(table.getSelectedRow());
				}
			});
			removeButton.setEnabled(false);
			buttonPanel.add(removeButton);

			panel.add(buttonPanel, BorderLayout.SOUTH);

		} catch (EslStorageException e) {
			// With no storage data, the table, model and Add/Remove buttons are never created.
			panel.add(new JLabel("Server connection error"), BorderLayout.CENTER);
		}

		return panel;
	}

	/**
	 * Checks rows in table order and throws on the first empty or repeated name. After the loop it
	 * throws if no radio button is selected. For example, with rows "A" and "A" the second set.add
	 * returns false and the message is: Duplicate IPF "A". Input is upper-cased, so "a" and "A"
	 * collide as well.
	 */
	private void validateIpfs() throws ValidationException {
		String defaultIpf = null;
		Set<String> ipfs = new HashSet<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			String name = model.getValueAt(i, 0) instanceof JTextField ? ((JTextField)model.getValueAt(i, 0)).getText() : "";
			JRadioButton button = (JRadioButton)model.getValueAt(i, 1);
			if (button.isSelected()) {
				defaultIpf = name;
			}
			if (name == null || name.length() == 0) {
				throw new ValidationException("IPF name can't be empty");
			}
			if (!ipfs.add(name)) {
				throw new ValidationException("Duplicate IPF \"" + name + "\"");
			}
		}
		if (defaultIpf == null) {
			throw new ValidationException("No default IPF set.");
		}		
	}

	/**
	 * Needs validateIpfs to pass first, because a name cell still holding a String would fail the
	 * JTextField cast. Both callers run validation before this method.
	 */
	private void saveIpfs() throws EslStorageException {
		List<IPFEntry> ipfs = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			boolean isDefault = false;
			String name = ((JTextField)model.getValueAt(i, 0)).getText();
			JRadioButton button = (JRadioButton)model.getValueAt(i, 1);
			if (button.isSelected()) {
				isDefault = true;
			}
			IPFEntry ipf = new IPFEntry(name, isDefault);
			ipfs.add(ipf);
		}
		// Sends the whole edited list in one call, with exactly one entry marked default when
		// validation has passed.
		eslConfigurationStorage.updateIPFConfig(ipfs);
	}

	/**
	 * Edits a Default cell by handing back the row's own JRadioButton. Clicking it changes the
	 * ButtonGroup selection, and itemStateChanged then ends the edit at once.
	 */
	class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
		private static final long serialVersionUID = 1L;
		private JRadioButton button;

		RadioButtonEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			if (value == null)
				return null;
			button = (JRadioButton) value;
			// The item listener is added for each edit and removed when the value is read, so
			// listeners do not pile up across edits.
			button.addItemListener(this);
			return (Component) value;
		}

		@Override
		public Object getCellEditorValue() {
			button.removeItemListener(this);
			return button;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			super.fireEditingStopped();
			// Repaints the dialog's whole table, because the group clears radio buttons in other
			// rows too.
			table.repaint();
		}
	}

	class SelectionListener implements ListSelectionListener {
		JTable table;

		SelectionListener(JTable table) {
			this.table = table;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Any row or column selection change marks the dialog as changed.
			saveButton.setEnabled(true);
			removeButton.setEnabled(table.getSelectedRowCount() > 0);
		}
	}

	/**
	 * Paints the cell's stored component directly and ignores the selection and focus flags.
	 */
	class ComponentFieldRenderer implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value == null)
				return null;
			return (Component) value;
		}
	}

	private class UpperCaseTextDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;

	    // Override the method 'insertString' that is called  
	    // to insert a new text into the document.  
	    @Override
	    public void insertString(int offset, String str, AttributeSet attr) 
	                                            throws BadLocationException {  
	        // A null insert is ignored rather than passed on.
	        if (str == null) {  
	            return;  
	        }  
	        // Put the new text to upper case and delegate to the superclass implementation  
	        super.insertString(offset, str.toUpperCase(), attr);
	    } 
	}

	/**
	 * Edits the Name column using the component stored in the cell, so no copy of the text is
	 * kept.
	 */
	private class ChangeUpperCaseEditor extends AbstractCellEditor implements TableCellEditor {
	  private static final long serialVersionUID = 1L;

	  private JTextField textField;

	  @Override
	  public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
	      final int column) {
	    // Is there already an instance of JTextField that we can use?
	    if (value instanceof JTextField) {
	      // Reuses the row's field, so typing changes the model's component directly.
	      textField = (JTextField) value;
	    } else { // No, then create one
	      // Used for cells added by Add, which still hold a String.
	      textField = new JTextField();
	      textField.setDocument(new UpperCaseTextDocument());
	    }
	    return textField;
	  }

	  @Override
	  public Object getCellEditorValue() {
	    // Returning the field replaces a String cell with a JTextField once its first edit ends.
	    return textField;
	  }
	}
}
