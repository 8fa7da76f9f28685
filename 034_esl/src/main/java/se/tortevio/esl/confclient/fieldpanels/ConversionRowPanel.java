/*
 * Builds the editor for one conversion of a field: a combo box that picks the conversion type and,
 * when that type takes arguments, a collapsible panel with one editor per argument. The widget for
 * each argument is chosen by its argument type set. Each argument editor writes its value into the
 * shared ESLConversion through setArgument and notifies the client's data modification listener
 * with scope SCROLL_PAGE. Changing the conversion type instead recreates the arguments and asks
 * the row listener to rebuild every row. Conversion metadata comes from the client's conversion
 * factory, matched by class name, and item properties come from the storage factory.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.icons.IconsFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.Conversion;
import se.tortevio.eslconfig.rnc.EnumArgument;
import se.tortevio.eslconfig.rnc.RCHelper;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * UI components for a single data conversion
 */
class ConversionRowPanel extends AbstractRowPanel {
    /**
     * Used only to warn when a stored numeric argument cannot be parsed into the number field.
     */
    private static final Logger log = LogManager.getLogger(ConversionRowPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the item property list that the item property editors offer as choices.
	 */
	private final StorageFactory storageFactory;
	/**
	 * The conversion that all editor handlers mutate directly; it stays null in the placeholder
	 * row built by the two-argument constructor.
	 */
	private ESLConversion eslConversion;
	private JComboBox<Conversion> conversionComboBox;

	/**
	 * Holds the argument editors; toggleVisibility adds it to or removes it from the row, and it
	 * stays null in the placeholder row, so toggling there does nothing.
	 */
	private JPanel argsPanel;

	/**
	 * True while argsPanel is attached to this row; toggleVisibility flips it in step with add and
	 * remove.
	 */
	private boolean visible = false;

	/**
	 * Row editor for an existing conversion; the stored class name is resolved to its Conversion
	 * metadata, which decides whether an expand button and argument editors are built.
	 */
	ConversionRowPanel(StorageFactory storageFactory, AbstractRowPanel.Listener listener, int row, int rowCount, ESLConversion eslConversion) {
		super(listener, row, rowCount, "Add new conversion", "Delete this conversion", "Move conversion up", "Move conversion down", false, true);
		this.eslConversion = eslConversion;
		this.storageFactory = storageFactory;
		Conversion conversion = findConversion(eslConversion.getClazz());
		if(conversion.getNumArguments() > 0) {
			JButton expandButton = new JButton(IconsFactory.getImageIcon(getClass(), "/images/configure-2.png"));
			expandButton.setToolTipText("Show more settings");
			expandButton.setMargin(new Insets(0, 0, 0, 0));
			expandButton.addActionListener(e -> toggleVisibility());
			add(expandButton);
		} else {
			// A 22-pixel strut takes the expand button's place, so the conversion combo box sits
			// in the same column as in rows that have the button.
			add(Box.createHorizontalStrut(22));
		}
		conversionComboBox = createConversionsComboBox(findConversion(eslConversion.getClazz()));
		add(conversionComboBox);
		initButtonPanel(true);
		// Created for every conversion so toggleVisibility has a panel to attach, but filled only
		// when the conversion takes arguments.
		argsPanel = new JPanel(new MigLayout("insets 0", "", ""));
		if(conversion.getNumArguments() > 0) {
			initArguments(eslConversion);
		}
	}

	/**
	 * Placeholder row with index -1 and no conversion, showing only the button panel so a first
	 * conversion can be added to an empty list.
	 */
	ConversionRowPanel(StorageFactory storageFactory, AbstractRowPanel.Listener listener) {
		super(listener, -1, 0, "Add new conversion", "Delete this conversion", "Move conversion up", "Move conversion down", false, true);
		this.storageFactory = storageFactory;
		initButtonPanel();
	}

	/**
	 * Attaches or detaches the argument panel below the combo box, spanning 3 columns and 1 row.
	 * Revalidating from the root pane lets enclosing containers resize to the new height, not just
	 * this row.
	 */
	private void toggleVisibility() {
		if(argsPanel != null) {
			if(visible) {
				remove(argsPanel);
				visible = false;
			} else {
				add(argsPanel, "span 3 1");
				visible = true;
			}
			if (getRootPane() != null) {
				getRootPane().revalidate();
			} else {
				revalidate();
			}
			repaint();
		}
	}

	/**
	 * Rebuilds the argument editors from scratch, one label plus one editor per argument index.
	 * The editor is chosen by exact equality of the argument's type set, so a set matching no
	 * branch gets only its label. An editor is pre-filled from the stored argument only when the
	 * stored list is long enough to hold index i.
	 */
	private void initArguments(ESLConversion eslConversion) {
		DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		argsPanel.removeAll();
		Conversion conversion = findConversion(eslConversion.getClazz());
		List<EslMultiItemProperty> itemProperties = storageFactory.getStorage().getItemProperties();

		for(int i = 0; i < conversion.getNumArguments(); i++){
			argsPanel.add(new JLabel(conversion.getArgumentName(i)));
			Set<ArgumentType> argumentType = conversion.getArgumentType(i);
			// The combined STRING plus MULTI_ITEM_PROPERTY type is delegated to its own panel,
			// which receives the conversion and index and handles storing itself.
			if(argumentType.equals(EnumSet.of(ArgumentType.STRING, ArgumentType.MULTI_ITEM_PROPERTY))) {
				ConversionMultiItemPropPanel panel = new ConversionMultiItemPropPanel(itemProperties, eslConversion, i);
				argsPanel.add(panel, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.MULTI_ITEM_PROPERTY))) {
				// The first item property is the default when no stored argument supplies one; an
				// empty property list leaves no default.
				EslMultiItemProperty initialValue = itemProperties.isEmpty() ? null : itemProperties.get(0);
				if(i < eslConversion.getAllArguments().size()) {
					ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
					if (arg.getItempropertyId() != null) {
						initialValue = arg.getItempropertyId();
					}
				}
				JComboBox<EslMultiItemProperty> comboBox = createItemPropComboBox(initialValue, itemProperties, dataModificationListener, i);
				argsPanel.add(comboBox, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.BOOLEAN))) {
				JCheckBox argumentField = createBooleanArgumentField(dataModificationListener, i);
				if(i < eslConversion.getAllArguments().size()) {
					ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
					// Only the text "true", in any letter case, checks the box; a null or any
					// other stored text leaves it unchecked.
					argumentField.setSelected("true".equalsIgnoreCase(arg.getArgument()));
					eslConversion.setArgument(i, arg);
				}
				argumentField.setToolTipText(conversion.getArgumentDescription(i));
				argsPanel.add(argumentField, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.STRING))) {
				JTextComponent argumentField = createArgumentField(dataModificationListener, i, ArgumentType.STRING);
				if(i < eslConversion.getAllArguments().size()) {
					ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
					argumentField.setText(arg.getArgument());
				}
				argumentField.setToolTipText(conversion.getArgumentDescription(i));
				argsPanel.add(argumentField, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.SCRIPT))) {
				JTextComponent argumentField = createArgumentField(dataModificationListener, i, ArgumentType.SCRIPT);
				if(i < eslConversion.getAllArguments().size()) {
					ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
					argumentField.setText(arg.getArgument());
				}
				argumentField.setToolTipText(conversion.getArgumentDescription(i));
				JScrollPane sp = new JScrollPane(argumentField);
				argsPanel.add(sp, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.GLOBAL_PARAMETER))){
				List<String> globalParameterNames = ClientState.getSingleton().getGlobalParameterFactory().getGlobalParameterNames();
				// The first global parameter name is the default, or the empty string when none
				// exist; a stored argument replaces it even when its text is null.
				String initialValue = globalParameterNames.size() > 0 ? globalParameterNames.get(0) : "";
				if(i < eslConversion.getAllArguments().size()){
					ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
					initialValue = arg.getArgument();
				}
				JComboBox<String> comboBox = createGlobalParameterComboBox(initialValue, globalParameterNames, dataModificationListener, i);
				argsPanel.add(comboBox, "wrap");
			} else if(argumentType.equals(EnumSet.of(ArgumentType.NUMBER))
                    || argumentType.equals(EnumSet.of(ArgumentType.INTEGER))) {
                // The exact type is passed on so the text handler can later truncate INTEGER
                // values to whole numbers.
                ArgumentType at = argumentType.equals(EnumSet.of(ArgumentType.INTEGER)) ?
                        ArgumentType.INTEGER : ArgumentType.NUMBER;
                JTextComponent argumentField = createArgumentField(dataModificationListener, i, at);
                if(i < eslConversion.getAllArguments().size()) {
                    ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
                    // A missing or blank stored value shows as 0, and all spaces are stripped
                    // before parsing, so "1 000" becomes "1000" and shows as 1000.0. A
                    // NumberFormatException is an IllegalArgumentException, so unparseable text is
                    // logged and the field keeps no value.
                    String value = "0";
                    if(arg.getArgument() != null && !arg.getArgument().replace(" ", "").isEmpty())
                        value = arg.getArgument().replace(" ", "");
                    try {
                        ((JFormattedTextField)argumentField).setValue(Double.parseDouble(value));
                    } catch (IllegalArgumentException e) {
                        log.warn("W80099 : Could not convert argument to Number(double), data: " + arg.getArgument());
                    }
                }
                argumentField.setToolTipText(conversion.getArgumentDescription(i));
                argsPanel.add(argumentField, "wrap");
            } else if(argumentType.equals(EnumSet.of(ArgumentType.ENUM))) {
                JComboBox<EnumArgument> argumentField = createEnumArgumentField(dataModificationListener, i);
                if(i < eslConversion.getAllArguments().size()) {
                    ESLConversionArgument arg = eslConversion.getAllArguments().get(i);
                    String argString = arg.getArgument();
                    if (argString != null) {
                        // The stored text is looked up among the enum values declared for argument
                        // i, and that entry becomes the selection.
                        argumentField.setSelectedItem(RCHelper.getEnumArgument(argString, conversion.getArgumentEnum(i)));
                    }
                }
                argumentField.setToolTipText(conversion.getArgumentDescription(i));
                argsPanel.add(argumentField, "wrap");
            }
		}
		// Calling getValue on the first argument throws IllegalStateException when it holds no
		// value, or IndexOutOfBoundsException when the conversion holds no argument; in that case
		// the settings panel is opened so the user sees the unset argument.
		if (conversion.getNumArguments()>0) {
		    try {
		        eslConversion.getAllArguments().get(0).getValue();
            } catch (IllegalStateException | IndexOutOfBoundsException e) {
		        toggleVisibility();
            }
        }
		// Lays out the rebuilt argument panel and repaints it.
		validate();
		repaint();
	}

	/**
	 * Arrays.binarySearch only gives a reliable index when the names are sorted in ascending
	 * order. For a missing name it returns a negative insertion point, such as -3, which the clamp
	 * turns into -1.
	 */
	private JComboBox<String> createGlobalParameterComboBox(String initialValue, List<String> globalParameterNames, DataModificationListener dataModificationListener, int argumentId) {
		String[] globalParameterArray = globalParameterNames.toArray(new String[]{});
		int selected = -1;
		if (initialValue != null)
			selected = Arrays.binarySearch(globalParameterArray, initialValue);
		// a value missing from the list selects nothing
		if (selected < 0)
			selected = -1;

		final JComboBox<String> cbox = new JComboBox<>(globalParameterArray);
		// The selection is set before the listener is added, so the initial value is not written
		// back to the conversion.
		cbox.setSelectedIndex(selected);

		cbox.setToolTipText("The selected global parameter will be used by the conversions");
		// An item listener receives both a deselect and a select event for one change, so the
		// write and notification can run twice. invokeLater reads the selection after the change
		// has completed. The argument is stored as plain text with no item property.
		cbox.addItemListener(e -> SwingUtilities.invokeLater(() -> {
			String globalParameter = (String) cbox.getSelectedItem();
			ESLConversionArgument arg = new ESLConversionArgument(globalParameter, null);
			eslConversion.setArgument(argumentId, arg);
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}));
		return cbox;
	}

	private JCheckBox createBooleanArgumentField(DataModificationListener dataModificationListener, int argumentId) {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.addActionListener(e-> {
			// getSelectedObjects returns null when the box is unchecked, so the stored text is
			// exactly "true" or "false".
			ESLConversionArgument arg = new ESLConversionArgument(Boolean.toString(checkBox.getSelectedObjects() != null), null);
			eslConversion.setArgument(argumentId, arg);
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		});
		return checkBox;
	}

	/**
	 * Offers the item properties in the order and sections given by ItemPropertySorter, each shown
	 * by its readable id name. A selection is stored as the property object, with null argument
	 * text.
	 */
	private JComboBox<EslMultiItemProperty> createItemPropComboBox(EslMultiItemProperty initialValue, Collection<EslMultiItemProperty> itemProperties, DataModificationListener dataModificationListener, int argumentId) {
		Sorter<EslMultiItemProperty> sorter = new ItemPropertySorter(itemProperties);
		final JComboBox<EslMultiItemProperty> cbox = PricerSwingUtil.createTypedPopulatedComboBox(initialValue,
				itemProperties, sorter, new TitledSectionsComboBoxRenderer<>(sorter.getComboBoxRendererSections(),
						obj -> {
							EslMultiItemProperty prop = (EslMultiItemProperty) obj;
							return prop.getItemPropertyId().getReadableName();
						}));
		cbox.setToolTipText("Value of the selected item property will be used by the conversions");
		cbox.addItemListener(e -> SwingUtilities.invokeLater(() -> {
			EslMultiItemProperty p = (EslMultiItemProperty) cbox.getSelectedItem();
			ESLConversionArgument arg = new ESLConversionArgument(null, p);
			eslConversion.setArgument(argumentId, arg);
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}));
		return cbox;
	}


	/**
	 * Linear search comparing the runtime class name of each registered conversion with the stored
	 * class name; returns null when no conversion matches.
	 */
	private Conversion findConversion(String conversionClass) {
		List<Conversion> conversionList = getConversionFactory().getAllConversions();
		for(Conversion c : conversionList) {
			if(c.getClass().getName().equals(conversionClass)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Lists every conversion sorted by name, working on a copy so the factory's own list keeps its
	 * order. The stored conversion is selected before the listener is attached, so that selection
	 * does not trigger a type change.
	 */
	private JComboBox<Conversion> createConversionsComboBox(Conversion selectedConversion) {
		List<Conversion> conversionList = new ArrayList<>(getConversionFactory().getAllConversions());
		final JComboBox<Conversion> cbox = new JComboBox<>();

		cbox.setToolTipText("Conversion to use");
		cbox.setRenderer(new ConversionComboBoxRenderer());

		conversionList.sort(Comparator.comparing(Conversion::getName));
		for(Conversion conversion : conversionList) {
			cbox.addItem(conversion);
		}
		cbox.setSelectedItem(selectedConversion);
		// On a type change, the class name is stored and the arguments are recreated for the new
		// type. updateRows then makes the parent rebuild all rows, which replaces this row with
		// editors for the new type.
		cbox.addItemListener(e -> SwingUtilities.invokeLater(() -> {
			Conversion conversion = (Conversion) cbox.getSelectedItem();
			eslConversion.setClazz(conversion.getClass().getCanonicalName());
			eslConversion.createArguments(conversion);
			listener.updateRows();
			ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}));
		return cbox;
	}

	/**
	 * Creates a text editor that fits the argument type: a 60 by 10 monospaced area for SCRIPT,
	 * which the caller wraps in a scroll pane; a plain field for STRING; a locale number-formatted
	 * field for NUMBER and INTEGER; otherwise a 20-column field. Every kind except SCRIPT gets a
	 * fixed 100 by 16 preferred size.
	 */
	private JTextComponent createArgumentField(DataModificationListener dataModificationListener, int argumentId, ArgumentType argumentType) {
		JTextComponent textField;
		if (argumentType == ArgumentType.SCRIPT ) {
			textField = new JTextArea();
			((JTextArea) textField).setColumns(60);
			((JTextArea) textField).setRows(10);
			textField.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		} else if (argumentType == ArgumentType.STRING) {
			textField = new JTextField();
		} else if (argumentType == ArgumentType.NUMBER || argumentType == ArgumentType.INTEGER) {
			textField = new JFormattedTextField(NumberFormat.getInstance());
		} else {
			// default unknown type handling
			textField = new JTextField(20);
		}
		if (argumentType != ArgumentType.SCRIPT)
			textField.setPreferredSize(new Dimension(100, 16));
		textField.setToolTipText("Conversion argument, treated as string or number depending on conversion");
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			private void handleTextFieldUpdate() {
				// Runs after the current document event has been dispatched, then reads the
				// field's full text or parsed value.
				SwingUtilities.invokeLater(() -> {
					final Conversion c = getConversionFactory().getConversion(eslConversion.getClazz());
					String text;
					if (textField instanceof JFormattedTextField) {
						// commitEdit turns the typed text into the field's value. A ParseException
						// leaves the last valid value in place, so partial input such as "-" keeps
						// the previous number.
						try {
							((JFormattedTextField) textField).commitEdit();
						} catch (java.text.ParseException e) {
							//disregard
						}
						// INTEGER keeps only the whole part, so a value of 12.7 is stored as "12".
						if (argumentType == ArgumentType.INTEGER) {
							text = String.valueOf(((Number) ((JFormattedTextField) textField).getValue()).longValue());
						} else {
							text = String.valueOf(((JFormattedTextField) textField).getValue());
						}
					} else {
						text = textField.getText();
					}
					// Empty text becomes null unless the conversion allows an empty argument at
					// this index.
					if(!c.getAllowEmptyArgument(argumentId) && text.isEmpty()) {
						text = null;
					}
					//oldArg may be null if we are just now changing the type of conversion
					ESLConversionArgument oldArg = eslConversion.getAllArguments().get(argumentId);
					// The argument is written and a change reported only when the text differs
					// from the stored text; a missing stored argument or missing text always
					// counts as a change.
					if(oldArg == null || oldArg.getArgument() == null || !oldArg.getArgument().equals(text)) {
						ESLConversionArgument arg = new ESLConversionArgument(text, null);
						eslConversion.setArgument(argumentId, arg);
						dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
					}
				});
			}
		});

		return textField;
	}

	private JComboBox<EnumArgument> createEnumArgumentField(DataModificationListener dataModificationListener, int argumentId) {
		final JComboBox<EnumArgument> argumentField = new JComboBox<>();
		Conversion c = getConversionFactory().getConversion(eslConversion.getClazz());
		// The choices are the enum values that the current conversion declares for this argument.
		argumentField.setModel(new EnumArgumentComboBoxModel(c.getArgumentEnum(argumentId)));
		argumentField.addActionListener(e-> {
			EnumArgument operator = (EnumArgument) argumentField.getSelectedItem();
			//oldArg may be null if we are just now changing the type of conversion
			ESLConversionArgument oldArg = eslConversion.getAllArguments().get(argumentId);
			// The name comparison stops a selection equal to the stored value, such as the
			// preselection made in initArguments, from writing or notifying again.
			if (oldArg == null || oldArg.getArgument() == null || !oldArg.getArgument().equals(operator.getName())) {
				ESLConversionArgument arg = new ESLConversionArgument(operator.getName(), null);
				eslConversion.setArgument(argumentId, arg);
				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
			}
		});
		return argumentField;
	}

	/**
	 * Fetched from the client singleton on every call rather than cached.
	 */
	private ConversionFactory getConversionFactory() {
		return ClientState.getSingleton().getConversionFactory();
	}
}
