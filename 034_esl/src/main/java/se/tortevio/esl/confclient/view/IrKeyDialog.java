/*
 * Shows a dialog for setting up sixteen IR remote buttons, each with a type, a page ("command"), a
 * display duration and a low-power flag. The constructor loads the stored entries into a fixed
 * array and gives every button that is missing a default entry. createContentPanel builds one grid
 * row per button, and each control's listener finds its row from an action command of the form
 * "kind-row". That listener writes the change straight into the shared array and enables Save.
 * Saving, from the Save button or from the close prompt, sends every entry that has a type to
 * storage and then asks the listener to reload item data.
 */
package se.tortevio.esl.confclient.view;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;
import se.tortevio.basesupport.util.SystemParameters;
import se.tortevio.esl.confclient.Main;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.serverapi.ec.IRKeyButtonEntry;
import se.tortevio.serverapi.ec.IRKeyButtonType;
import se.tortevio.serverapi.ec.IRKeyDMDuration;
import se.tortevio.serverapi.ec.IRKeyDMPage;
import se.tortevio.serverapi.ec.IRKeySegmentDuration;
import se.tortevio.serverapi.ec.IRKeySegmentPage;

/**
 * Edits the stored IR key configuration in memory and writes it back only when the user saves.
 */
public class IrKeyDialog extends StandardDialog {
    private static final Logger log = LogManager.getLogger(IrKeyDialog.class);

    private static final long serialVersionUID = 1L;
    /**
     * Button numbers coming from storage must lie in 1..16; an entry numbered 0 or above 16 makes
     * the constructor throw ArrayIndexOutOfBoundsException.
     */
    private static final int NUM_BUTTONS = 16;
    private final EslConfigurationStorage eslConfigurationStorage;
    private final EslConfClientPanelImpl.Listener listener;
    /**
     * Maps each action command to its control, for example "type-3", "command-3", "duration-3" and
     * "lowPower-3" for row index 3, which is button 4, so one row's listener can reach the other
     * combos in the same row.
     */
    private final Map<String, JComponent> form = new HashMap<>();
    /**
     * Slot i holds the entry for button i+1; the listeners change these objects in place, and
     * saveIrKey reads them back.
     */
    private final IRKeyButtonEntry[] buttons = new IRKeyButtonEntry[NUM_BUTTONS];
    /**
     * Display labels keyed by enum constant name, shared by the command and duration renderers; a
     * constant with no key here is shown with null text.
     */
    private final Map<String,String> enumNames = new HashMap<String,String>() {{
        put("PricePage", "Price page");
        put("InfoPage1", "Info page 1");
        put("InfoPage2", "Info page 2");
        put("InfoPage3", "Info page 3");
        put("InfoPage4", "Info page 4");
        put("InfoPage5", "Info page 5");
        put("InfoPage6", "Info page 6");
        put("InfoPage7", "Info page 7");
        put("InfoPage8", "Info page 8");
        put("InfoPage9", "Info page 9");
        put("InfoPage10", "Info page 10");
        put("InfoPage11", "Info page 11");
        put("InfoPage12", "Info page 12");
        put("InfoPage13", "Info page 13");
        put("InfoPage14", "Info page 14");
        put("InfoPage15", "Info page 15");
        put("InfoPage16", "Info page 16");
        put("InfoPage17", "Info page 17");
        put("InfoPage18", "Info page 18");
        put("InfoPage19", "Info page 19");
        put("InfoPage20", "Info page 20");
        put("InfoPage21", "Info page 21");
        put("InfoPage22", "Info page 22");
        put("InfoPage23", "Info page 23");
        put("InfoPage24", "Info page 24");
        put("InfoPage25", "Info page 25");
        put("InfoPage26", "Info page 26");
        put("InfoPage27", "Info page 27");
        put("InfoPage28", "Info page 28");
        put("BarcodePage", "Barcode page");

        put("Secs_4", "4 seconds");
        put("Secs_8", "8 seconds");
        put("Secs_30", "30 seconds");
        put("Secs_480", "480 seconds");
        put("SemiPermanent", "Semi-permanent");
    }};
    /**
     * Doubles as the unsaved-changes flag: it starts disabled and is enabled by every control
     * listener, and the close handler checks it.
     */
    private JButton saveButton;

    IrKeyDialog(EslConfigurationStorage eslConfigurationStorage, EslConfClientPanelImpl.Listener listener) {
        // Passing a null owner frame makes the dialog top-level rather than tied to a parent
        // window.
        super((Frame)null, "Manage IR Keys");

        Image im = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/images/pricer-icon-32.png"));
        setIconImage(im);

        // Closing the window does nothing by itself, so the window listener below decides whether
        // to prompt, save and dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.eslConfigurationStorage = eslConfigurationStorage;
        this.listener = listener;

        List<IRKeyButtonEntry> buttonEntries = eslConfigurationStorage.getIRKeyConfiguration();
        //     fill with configured values
        for (IRKeyButtonEntry buttonEntry: buttonEntries) {
            // Button number to slot, for example button 1 goes into buttons[0]; if two entries
            // share a number, the later one replaces the earlier.
            buttons[buttonEntry.getButton() - 1] = buttonEntry;
        }
        //     fill the rest with blanks
        for (int i=0; i<NUM_BUTTONS; i++) {
            // A blank entry keeps a null button type, so saveIrKey leaves it out until the user
            // picks a type; its default pages and durations become the preselected values once a
            // type is chosen.
            if (buttons[i] == null ) {
                buttons[i] = new IRKeyButtonEntry();
                buttons[i].setDmDuration(IRKeyDMDuration.Secs_8);
                buttons[i].setDmPage(IRKeyDMPage.PricePage);
                buttons[i].setSegmentDuration(IRKeySegmentDuration.Secs_4);
                buttons[i].setSegmentPage(IRKeySegmentPage.PricePage);
                buttons[i].setButton(i+1);
            }
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                	// An enabled Save button means at least one control has been changed since the
                	// dialog opened.
                	if (saveButton.isEnabled()) {
                        int reply = JOptionPane.showConfirmDialog(IrKeyDialog.this,
                                "Do you want to save your changes?",
                                "Confirm save changes",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (reply == JOptionPane.YES_OPTION) {
                            // If saving throws, the catch runs before dispose, so the dialog stays
                            // open and shows the error.
                            saveIrKey();
                            listener.reloadItemData();
                        }
                    }
                    dispose();
                } catch (EslStorageException e1) {
                    JOptionPane.showMessageDialog(IrKeyDialog.this, e1.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
                    log.error("E70113 : IR key save failed", e1);
                }
            }
        });
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null tells StandardDialog to show no banner area.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel panel = new ButtonPanel();

        saveButton = new JButton();
        saveButton.setName("SAVE");
        saveButton.setAction(new AbstractAction("Save") {
            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    saveIrKey();
                    listener.reloadItemData();
                    // The dialog is marked affirmed only after a successful save; on failure it
                    // stays open with the error shown.
                    setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                    dispose();
                } catch (EslStorageException e1) {
                    JOptionPane.showMessageDialog(IrKeyDialog.this, e1.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
                    log.error("E70114 : IR key save failed", e1);
                }
            }
        });
        // Enabled later by any control listener, which also arms the save prompt on close.
        saveButton.setEnabled(false);

        panel.addButton(saveButton);

        JButton cancelButton = new JButton();
        cancelButton.setName("CANCEL");
        cancelButton.setAction(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
                dispose();
            }

        });
        panel.addButton(cancelButton);

        // Registers Cancel and Save as the dialog's default cancel and default actions; making
        // Save the root pane default button lets Enter trigger it.
        setDefaultCancelAction(cancelButton.getAction());
        setDefaultAction(saveButton.getAction());
        getRootPane().setDefaultButton(saveButton);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return panel;
	}

	@Override
	public JComponent createContentPanel() {
        // Five columns match the five header labels, and each button row adds exactly five
        // components, so every row wraps onto its own line.
        JPanel panel = new JPanel(new MigLayout("wrap 5"));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 40, 40));

        JLabel title = new JLabel("Button");
        panel.add(title);
        title = new JLabel("Type");
        panel.add(title);
        title = new JLabel("Command");
        panel.add(title);
        title = new JLabel("Duration");
        panel.add(title);
        title = new JLabel("Low power");
        panel.add(title);

        for (int i = 0; i < NUM_BUTTONS; i++) {

            JLabel buttonNumber = new JLabel("" + (i+1));
            panel.add(buttonNumber);

            JComboBox<ButtonType> typeCombo = new JComboBox<>(ButtonType.values());
            // The SmartTAG type is removed only when the parameter is explicitly false; a missing
            // (null) parameter keeps it in the list.
            Boolean showViewSmartTag = (Boolean)eslConfigurationStorage.getSystemParameter(SystemParameters.SHOW_VIEW_SMARTTAG_ENABLE);
            if (showViewSmartTag != null && !showViewSmartTag) {
                typeCombo.removeItem(ButtonType.DM_SmartTAG);
            }
            IRKeyButtonEntry irKeyButtonEntry = buttons[i];

            // Selecting here happens before the action listener is added, so loading the stored
            // type does not enable Save. A null type, or a type missing from the combo (such as
            // DM_SmartTAG after it was removed), leaves the combo on its first item, Unused.
            if (irKeyButtonEntry.getButtonType() != null) {
                ButtonType buttonType;
                switch (irKeyButtonEntry.getButtonType()) {
                    case DM:
                        buttonType = ButtonType.DM;
                        break;
                    case DM_SmartTAG:
                        buttonType = ButtonType.DM_SmartTAG;
                        break;
                    case Segment:
                        buttonType = ButtonType.Segment;
                        break;
                    default:
                        buttonType = ButtonType.Unused;
                        break;
                }
                typeCombo.setSelectedItem(buttonType);
            }
            // The row index travels in the action command, for example "type-5" split on "-" gives
            // "5", which the listener parses back.
            String actionCommand = "type-" + i;
            form.put(actionCommand, typeCombo);
            typeCombo.setActionCommand(actionCommand);
            // When the type changes, this refills the row's command and duration combos for the
            // new type, preselecting the values stored in the row's entry. It then records the
            // type, which is null for Unused so the button is dropped on save, and calls pack
            // because the combo contents and widths may change.
            typeCombo.addActionListener(e -> {
                int row = Integer.parseInt(e.getActionCommand().split("-")[1]);

                String key = "command-" + row;
                @SuppressWarnings("unchecked")
                JComboBox<EnumDatabaseId> rowCommandCombo = (JComboBox<EnumDatabaseId>)form.get(key);
                IRKeyButtonType selectedType = ((ButtonType) ((JComboBox<?>) e.getSource()).getSelectedItem()).getButtonType();
                populateCommandCombo(selectedType, buttons[row], rowCommandCombo);

                key = "duration-" + row;
                @SuppressWarnings("unchecked")
                JComboBox<EnumDatabaseId> rowDurationCombo = (JComboBox<EnumDatabaseId>)form.get(key);
                populateDurationCombo(selectedType, buttons[row], rowDurationCombo);

                buttons[row].setButtonType(selectedType);
                pack();
                saveButton.setEnabled(true);
            });
            panel.add(typeCombo);

            JComboBox<EnumDatabaseId> commandCombo = new JComboBox<>();
            actionCommand = "command-" + i;
            form.put(actionCommand, commandCombo);
            commandCombo.setActionCommand(actionCommand);

            // The initial lists follow the type combo's current selection, so an Unused row starts
            // with empty command and duration combos.
            populateCommandCombo(((ButtonType) typeCombo.getSelectedItem()).getButtonType(), irKeyButtonEntry, commandCombo);
            @SuppressWarnings("unchecked")
            ListCellRenderer<Object> commandComboRenderer = (ListCellRenderer<Object>) commandCombo.getRenderer();
            commandCombo.setRenderer(new ListCellRenderer<Object>() {
                private ListCellRenderer<Object> renderer = commandComboRenderer;
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel l = (JLabel)renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // A value that is neither page enum, including an empty slot, looks up "" and
                    // gets null text.
                    String text = "";
                    if (value instanceof IRKeyDMPage) {
                        text = ((IRKeyDMPage)value).name();
                    } else if (value instanceof IRKeySegmentPage) {
                        text = ((IRKeySegmentPage)value).name();
                    }
                    text = enumNames.get(text);
                    l.setText(text);
                    return l;
                }
            });
            // The page is written to the field that matches the row's current type, a segment page
            // or a DM page; for Unused nothing is stored, but Save is still enabled.
            commandCombo.addActionListener(e -> {
                int row = Integer.parseInt(e.getActionCommand().split("-")[1]);

                String key = "type-" + row;
                @SuppressWarnings("unchecked")
                JComboBox<EnumDatabaseId> rowTypeCombo = (JComboBox<EnumDatabaseId>)form.get(key);
                // The type is read from the row's type combo rather than from the entry, so the
                // combo is what decides which field is set.
                IRKeyButtonType selectedType = ((ButtonType)rowTypeCombo.getSelectedItem()).getButtonType();
                if (selectedType == IRKeyButtonType.Segment) {
                    buttons[row].setSegmentPage((IRKeySegmentPage) ((JComboBox<?>) e.getSource()).getSelectedItem());
                } else if (selectedType == IRKeyButtonType.DM || selectedType == IRKeyButtonType.DM_SmartTAG) {
                    buttons[row].setDmPage((IRKeyDMPage) ((JComboBox<?>) e.getSource()).getSelectedItem());
                }
                saveButton.setEnabled(true);
            });
            panel.add(commandCombo);

            JComboBox<EnumDatabaseId> durationCombo = new JComboBox<>();
            actionCommand = "duration-" + i;
            form.put(actionCommand, durationCombo);
            durationCombo.setActionCommand(actionCommand);

            populateDurationCombo(((ButtonType) typeCombo.getSelectedItem()).getButtonType(), irKeyButtonEntry, durationCombo);
            @SuppressWarnings("unchecked")
            ListCellRenderer<Object> durationComboRenderer = (ListCellRenderer<Object>) durationCombo.getRenderer();
            durationCombo.setRenderer(new ListCellRenderer<Object>() {
                private ListCellRenderer<Object> renderer = durationComboRenderer;
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel l = (JLabel)renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    String text = "";
                    if (value instanceof IRKeyDMDuration) {
                        text = ((IRKeyDMDuration)value).name();
                    } else if (value instanceof IRKeySegmentDuration) {
                        text = ((IRKeySegmentDuration)value).name();
                    }
                    text = enumNames.get(text);
                    l.setText(text);
                    return l;
                }
            });
            // Works like the command listener, but it stores a segment or DM duration according to
            // the row's current type.
            durationCombo.addActionListener(e -> {
                int row = Integer.parseInt(e.getActionCommand().split("-")[1]);

                String key = "type-" + row;
                @SuppressWarnings("unchecked")
                JComboBox<EnumDatabaseId> rowTypeCombo = (JComboBox<EnumDatabaseId>)form.get(key);
                IRKeyButtonType selectedType = ((ButtonType)rowTypeCombo.getSelectedItem()).getButtonType();
                if (selectedType == IRKeyButtonType.Segment) {
                    buttons[row].setSegmentDuration((IRKeySegmentDuration) ((JComboBox<?>) e.getSource()).getSelectedItem());
                } else if (selectedType == IRKeyButtonType.DM || selectedType == IRKeyButtonType.DM_SmartTAG) {
                    buttons[row].setDmDuration((IRKeyDMDuration) ((JComboBox<?>) e.getSource()).getSelectedItem());
                }
                saveButton.setEnabled(true);
            });
            panel.add(durationCombo);


            // The low-power flag is stored whatever the row's type, though it is saved only if the
            // row has a type.
            JCheckBox lowPowerCheckBox = new JCheckBox();
            actionCommand = "lowPower-" + i;
            form.put(actionCommand, lowPowerCheckBox);
            lowPowerCheckBox.setActionCommand(actionCommand);
            lowPowerCheckBox.setSelected(irKeyButtonEntry.isLowPower());
            lowPowerCheckBox.addActionListener(e -> { 
            	int row = Integer.parseInt(e.getActionCommand().split("-")[1]);
                // The row comes from the action command, so every checkbox shares the same
                // handling.
                buttons[row].setLowPower(((JCheckBox)e.getSource()).isSelected());
                saveButton.setEnabled(true);
            });
            panel.add(lowPowerCheckBox);

        }
        return panel;
	}

    /**
     * Replaces the model with the duration constants for the given type and selects the entry's
     * stored value. If that value is null, DefaultComboBoxModel's own default, the first constant,
     * stays selected. A null (Unused) type gives an empty model.
     */
    private void populateDurationCombo(IRKeyButtonType type, IRKeyButtonEntry button, JComboBox<EnumDatabaseId> durationCombo) {
        if (type == IRKeyButtonType.Segment) {
            durationCombo.setModel(new DefaultComboBoxModel<>(IRKeySegmentDuration.values()));
            if (button.getSegmentDuration() != null) {
                durationCombo.setSelectedItem(button.getSegmentDuration());
            }
        } else if (type == IRKeyButtonType.DM || type == IRKeyButtonType.DM_SmartTAG) {
            durationCombo.setModel(new DefaultComboBoxModel<>(IRKeyDMDuration.values()));
            if (button.getDmDuration() != null) {
                durationCombo.setSelectedItem(button.getDmDuration());
            }
        } else {
            durationCombo.setModel(new DefaultComboBoxModel<>());
        }
    }


    /**
     * Mirrors populateDurationCombo for pages: it lists segment pages for Segment, DM pages for
     * both DM types, and nothing otherwise, and reselects the entry's stored page when it has one.
     */
    private void populateCommandCombo(IRKeyButtonType type, IRKeyButtonEntry button, JComboBox<EnumDatabaseId> commandCombo) {
        if (type == IRKeyButtonType.Segment) {
            commandCombo.setModel(new DefaultComboBoxModel<>(IRKeySegmentPage.values()));
            if (button.getSegmentPage() != null) {
                commandCombo.setSelectedItem(button.getSegmentPage());
            }
        } else if (type == IRKeyButtonType.DM || type == IRKeyButtonType.DM_SmartTAG) {
            commandCombo.setModel(new DefaultComboBoxModel<>(IRKeyDMPage.values()));
            if (button.getDmPage() != null) {
                commandCombo.setSelectedItem(button.getDmPage());
            }
        } else {
            commandCombo.setModel(new DefaultComboBoxModel<>());
        }

    }

    /**
     * Collects only the entries with a non-null type, so rows left at or set back to Unused are
     * left out of the list handed to storage. A storage failure propagates to the Save action or
     * the close handler, which report it.
     */
    private void saveIrKey() throws EslStorageException {
        List<IRKeyButtonEntry> irKeyButtonEntries = new ArrayList<>();
        
        for (IRKeyButtonEntry button: buttons) {
            if (button.getButtonType() != null) {
                irKeyButtonEntries.add(button);
            }
        }
        eslConfigurationStorage.saveIRKeyConfiguration(irKeyButtonEntries);
    }

    /**
     * Wraps IRKeyButtonType for the type combo: Unused maps to a null type, and toString supplies
     * the label shown in the combo.
     */
    private enum ButtonType {
        Unused(null, "Unused"),
        Segment(IRKeyButtonType.Segment, "Segment"),
        DM(IRKeyButtonType.DM, "DM"),
        DM_SmartTAG(IRKeyButtonType.DM_SmartTAG, "DM SmartTAG");

        private IRKeyButtonType buttonType;
        private String name;

        ButtonType(IRKeyButtonType buttonType, String name) {
            this.buttonType = buttonType;
            this.name = name;
        }

        /**
         * Returns null for Unused, which the populate methods and saveIrKey treat as "no type".
         */
        IRKeyButtonType getButtonType() {
            return buttonType;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
