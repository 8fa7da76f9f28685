/*
 * Edits the configuration of one ESL display field for the scroll page currently selected in
 * ClientState. The constructor builds a data source selector and three collapsible panes for item
 * data rules, conversions and conversion result rules, plus add, clear, copy and flash controls,
 * and registers the panel for data update callbacks. setFieldData hands the field name, field and
 * view to every sub-panel and then recomputes which controls are enabled. The add, clear, copy and
 * flash actions change the field's per-page presentations or flags and then report the change
 * through the shared DataModificationListener with a scope. A scroll page state change resets the
 * panel to the empty state.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.commons.IconButton;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.type.FieldType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldEmptyPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.factories.RulesFactory;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;

/**
 * Holds the field being edited in mutable fields that setFieldData replaces; the action handlers
 * read them when they run, not when they are created.
 */
@SuppressWarnings("serial")
public class SegmentFieldEditPanel extends JPanel implements ConfigOrItemDataUpdateListener {

	private static final Logger log = LogManager.getLogger(SegmentFieldEditPanel.class);

	private final StorageFactory storageFactory;

	private JButton addConfigButton;
	private JButton clearConfigButton;

	private JButton copyFieldConfigButton;

	private JCheckBox flashCheckBox;
	private JLabel flashIconLabel;
	/**
	 * Cleared while setFieldData syncs the flash check box, so the flash handler does not report a
	 * modification during that sync.
	 */
	private boolean dataModificationListenerEnabled;
	
	/**
	 * The three fields below are null when nothing is selected; a non-null name with a null
	 * eslField means a selected field that has no configuration yet.
	 */
	private String eslFieldName;
	private ESLField eslField;
	private ESLView eslView;

	private DataSourceSelectionPanel dataSourceSelectionPanel;
	private ItemDataRulesPanel itemDataRulesPanel;
	private ConversionsPanel conversionsPanel;
	private ConvResultRulesPanel convResultRulesPanel;

	private CollapsiblePane collapsibleItemDataRules;
	private CollapsiblePane collapsibleConversions;
	private CollapsiblePane collapsibleConvResultRules;

	/**
	 * The Listener is kept by the add button and is told only when that button creates a brand-new
	 * ESLField.
	 */
	public SegmentFieldEditPanel(EslModelConfiguration modelConf, StorageFactory storageFactory, final Listener listener) {		
		super(new BorderLayout());
		this.storageFactory = storageFactory;

		setBorder(new TitledBorder("ESL field configuration"));

		// The data source panel is built from the model's device capabilities, so it offers only
		// the sources that model supports.
		dataSourceSelectionPanel = new DataSourceSelectionPanel(modelConf.getDeviceCapabilities(), storageFactory);

		RulesFactory rulesFactory = ClientState.getSingleton().getRulesFactory();
		
		// Both rule panels receive the full rule list from the shared RulesFactory.
		itemDataRulesPanel = new ItemDataRulesPanel(storageFactory, rulesFactory.getAllRules());
		convResultRulesPanel = new ConvResultRulesPanel(storageFactory, rulesFactory.getAllRules());
		conversionsPanel = new ConversionsPanel(storageFactory);

        JPanel editPanel = new JPanel(new BorderLayout());
		editPanel.add(createAddClearButtonPanel(modelConf, listener), BorderLayout.WEST);
		editPanel.add(createToolPanel(modelConf, listener), BorderLayout.CENTER);
		editPanel.add(createFlashPanel(modelConf, listener), BorderLayout.EAST);

		JPanel topWrapper = new JPanel(new BorderLayout());
        topWrapper.add(editPanel, BorderLayout.NORTH);
        topWrapper.add(dataSourceSelectionPanel, BorderLayout.CENTER);
		add(topWrapper, BorderLayout.NORTH);

		// All three panes start collapsed; setFieldData collapses them again each time a field is
		// loaded.
		try {
			collapsibleItemDataRules = new CollapsiblePane("Item Data Rules");
			collapsibleItemDataRules.setContentPane(itemDataRulesPanel);
			collapsibleItemDataRules.setCollapsed(true);
			collapsibleConversions = new CollapsiblePane("Conversions");
			collapsibleConversions.setContentPane(conversionsPanel);
			collapsibleConversions.setCollapsed(true);
			
			collapsibleConvResultRules = new CollapsiblePane("Conversion Result Rules");
			collapsibleConvResultRules.setContentPane(convResultRulesPanel);
			collapsibleConvResultRules.setCollapsed(true);
			
			JPanel wrapper = new JPanel(new MigLayout());
			JScrollPane scrollPane = new JideScrollPane(wrapper);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			wrapper.add(collapsibleItemDataRules, new CC().wrap().growX());
			wrapper.add(collapsibleConversions, new CC().wrap().growX());
			wrapper.add(collapsibleConvResultRules, new CC().wrap().growX());
			// This filler cell takes the remaining space, so the panes stay stacked at the top of
			// the scroll area.
			wrapper.add(new JPanel(), new CC().grow());
			add(scrollPane, BorderLayout.CENTER);
		} catch (PropertyVetoException e1) {
		}

		setBorder(new TitledBorder("ESL field configuration"));

		// Must run after all create* helpers, because updateEnableState touches every button, the
		// check box and the panes built above.
		dataModificationListenerEnabled = true;
		updateEnableState();

		// Subscribes to ClientState's data modification listener so dataModified below can reset
		// the panel.
		ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
	}

	private JPanel createAddClearButtonPanel(final EslModelConfiguration modelConf, final Listener listener) {
		addConfigButton = new IconButton("/images/add_data_up.png", "/images/add_data_down.png");
		addConfigButton.setMargin(new Insets(0, 0, 0, 0));
		addConfigButton.setToolTipText("Configure this field");
		addConfigButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The scroll page is read when the button is pressed, so the presentation is added
				// to the page the user is viewing.
				int scrollPage = ClientState.getSingleton().getScrollPage();

				boolean newField = false;
				// When the field has no configuration, a new ESLField is created with a temporary
				// id, typed LED only when the name matches the LED driver field.
				if (eslField == null) {
					final FieldPresentationType type;
					if (SegmentFieldName.LED.getName().equals(eslFieldName))
						type = FieldPresentationType.LED;
					else
						type = FieldPresentationType.Segment;
					eslField = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()), type, 0);
					newField = true;
				}
				// An LED field gets one LED presentation appended; scroll pages are not
				// considered.
				if (SegmentFieldName.LED.getName().equals(eslFieldName)) {
					eslField.addPresentation(new EslLedFieldPresentation(null, null, RuleAggregation.All, RuleAggregation.All));
				} else {
					FieldType ft = modelConf.getDeviceCapabilities().getDeviceField(eslFieldName).getFieldType();
					// If the current page only has an empty placeholder, it is replaced in place,
					// so the other pages' presentations keep their positions.
					if (eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation) {
						ESLSegmentFieldPresentation item = createFieldPresentation(ft);
						eslField.removePresentation(scrollPage);
						eslField.addPresentation(scrollPage, item);
					} else {
						// Otherwise one presentation is appended per scroll page. With 3 pages and
						// current page 1, the list gets empty, real, empty.
						int scrollPages = eslView.getNumOfScrollPages();
						if (scrollPages == 0) // a view without scroll pages counts as one page
							scrollPages = 1;
						for (int i = 0; i < scrollPages; i++) {
							final ESLFieldPresentation presentation;
							if (i == scrollPage)
								presentation = createFieldPresentation(ft);
							else
								presentation = new ESLSegmentFieldEmptyPresentation(new SegmentFieldNameImpl(eslFieldName));
							eslField.addPresentation(presentation);
						}
					}
				}
				// Only a newly created field is passed to the owner, so the same field is not
				// added twice.
				if (newField)
					listener.addFieldConfiguration(eslField);
				// Reloading through setFieldData refreshes the sub-panels and the enabled states
				// for the new presentation.
				setFieldData(eslFieldName, eslField, eslView);
				// Focus is requested on a later event so it happens after the reload above.
				SwingUtilities.invokeLater(() -> dataSourceSelectionPanel.focus());
				revalidate();
			}

			// Boolean fields start with the value "false"; every other type starts with no value.
			ESLSegmentFieldPresentation createFieldPresentation(FieldType ft) {
				final ESLSegmentFieldPresentation item;
				if (ft == FieldType.BOOLEAN) {
					item = new ESLSegmentFieldPresentation("false", null, new SegmentFieldNameImpl(eslFieldName), false, RuleAggregation.All, RuleAggregation.All);
				} else {
					EslMultiItemProperty defaultProp = storageFactory.getStorage().getItemProperties().get(0);
					item = new ESLSegmentFieldPresentation(null, null, new SegmentFieldNameImpl(eslFieldName), false, RuleAggregation.All, RuleAggregation.All);
				}
				return item;
			}
		});
		clearConfigButton = new IconButton("/images/remove_data_up.png", "/images/remove_data_down.png");
		clearConfigButton.setMargin(new Insets(0, 0, 0, 0));
		clearConfigButton.setToolTipText("Clear field configuration");
		clearConfigButton.addActionListener(e -> {
			int reply = JOptionPane.showConfirmDialog(
				SwingUtilities.getWindowAncestor(SegmentFieldEditPanel.this),
				"Do you want to clear field configuration for " + eslFieldName + "?",
				"Confirm delete of field configuration",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE
			);
			if (reply == JOptionPane.YES_OPTION) {
				// The change runs on a later event, after the confirm dialog has closed.
				SwingUtilities.invokeLater(() -> {
					ClientState clientState = ClientState.getSingleton();
					// Clearing an LED field removes the LED view of the current IPF from the model
					// instead of editing presentations.
					if (eslField.getType() == FieldPresentationType.LED) {
						String ipf = clientState.getView().getIpf().getName();
						final ESLModel eslModel = clientState.getModelConf().getEslModel();
						eslModel.removeView(ipf, eslModel.getLedView(ipf));
					} else {
						// For a segment field, only the current page is cleared. Its presentation
						// is replaced by an empty placeholder with the same driver field name, and
						// the other pages are kept.
						int scrollPage = clientState.getScrollPage();
						ESLSegmentFieldPresentation pres = (ESLSegmentFieldPresentation)eslField.getPresentationWithScrollAdjustment(scrollPage);
						eslField.removePresentation(scrollPage);
						eslField.addPresentation(scrollPage, new ESLSegmentFieldEmptyPresentation(pres.getDriverFieldName()));
					}
					log.info("L70040 : Cleared page configuration for field " + eslFieldName);
					setFieldData(eslFieldName, eslField, eslView);
					dataSourceSelectionPanel.initDsPanel();
					updateEnableState();
					DataModificationListener dataModificationListener = clientState.getDataModificationListener();
					// The clear is reported with SCROLL_PAGE scope because only one page changed.
					dataModificationListener.dataModified(Scope.SCROLL_PAGE);
				});
			}
		});
		JPanel p = new JPanel();
		p.add(addConfigButton);
		p.add(clearConfigButton);
		return p;
	}

	private JPanel createToolPanel(final EslModelConfiguration modelConf, final Listener listener) {
		copyFieldConfigButton = new IconButton("/images/dupl_sel_esl_mod_up.png", "/images/dupl_sel_esl_mod_down.png");
		copyFieldConfigButton.setMargin(new Insets(0, 0, 0, 0));
		copyFieldConfigButton.setToolTipText("Copy field configuration");
		copyFieldConfigButton.addActionListener(e -> {
			int reply = JOptionPane.showConfirmDialog(
				SwingUtilities.getWindowAncestor(SegmentFieldEditPanel.this),
				"Do you want to overwrite field configuration in all scroll pages for " + eslFieldName + "?",
				"Confirm overwrite of field configuration",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE
			);
			if (reply == JOptionPane.YES_OPTION) {
				SwingUtilities.invokeLater(() -> {
					int scrollPage = ClientState.getSingleton().getScrollPage();
					// The current page's presentation is the source. The button is enabled only
					// when that page is not an empty placeholder.
					ESLSegmentFieldPresentation fieldPresentation = (ESLSegmentFieldPresentation) eslField.getPresentationWithScrollAdjustment(scrollPage);
					// Each other page gets its own deep copy, so later edits on one page do not
					// affect another. With 4 pages and current page 2, pages 0, 1 and 3 are
					// overwritten.
					for (int i=0; i<eslView.getNumOfScrollPages(); i++) {
						if (i != scrollPage) {
							final ESLFieldPresentation copy = ESLConfigCopyUtils.createDeepCopy(fieldPresentation);
							eslField.removePresentation(i);
							eslField.addPresentation(i, copy);
						}
					}
	
					DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
					// Reported with VIEW scope because several pages changed at once.
					dataModificationListener.dataModified(Scope.VIEW);
				});
			}
		});
		JPanel p = new JPanel();
		p.add(copyFieldConfigButton);
		return p;
	}

	private JPanel createFlashPanel(final EslModelConfiguration modelConf, final Listener listener) {
		flashCheckBox = new JCheckBox("Enable flash");
		flashCheckBox.setToolTipText("Enable flash for this ESL field");
		flashCheckBox.addActionListener(e -> {
			// The flash flag is stored on the whole field, not on a scroll page.
			eslField.setFlashing(flashCheckBox.isSelected());
			if (dataModificationListenerEnabled) {
				DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
				dataModificationListener.dataModified(Scope.SCROLL_PAGE);
			}
		});
		Icon flashIcon = IconsFactory.getImageIcon(getClass(), "/images/flash_up.png");
		flashIconLabel = new JLabel(flashIcon);
		JPanel p = new JPanel();
		p.add(flashIconLabel);
		p.add(flashCheckBox);
		return p;
	}

	/**
	 * Passing a null field disables the panel, and the sub-panels also receive null. dataModified
	 * uses this to clear everything.
	 */
	public void setFieldData(String eslFieldName, ESLField eslField, ESLView eslView) {
		this.eslFieldName = eslFieldName;
		this.eslField = eslField;
		this.eslView = eslView;
		setEnabled(eslField != null);
		if (eslField != null) {
			dataModificationListenerEnabled = false;
			flashCheckBox.setSelected(eslField.isFlashing());
			dataModificationListenerEnabled = true;
		}
		dataSourceSelectionPanel.setEslField(eslFieldName, eslField, eslView);
		itemDataRulesPanel.setEslField(eslField);
		conversionsPanel.setEslField(eslField);
		convResultRulesPanel.setEslField(eslField);
		try {
			// Collapses the panes so a newly loaded field always starts with only the data source
			// selector expanded.
			collapsibleItemDataRules.setCollapsed(true);
			collapsibleConversions.setCollapsed(true);
			collapsibleConvResultRules.setCollapsed(true);
		} catch (PropertyVetoException e1) {
		}
		updateEnableState();
	}

	/**
	 * The rule panes, clear and copy need a real presentation on the current page. Add needs a
	 * selected name with no field or an empty page. Flash needs a price view. Copy also needs more
	 * than one scroll page.
	 */
	private void updateEnableState() {
		int scrollPage = ClientState.getSingleton().getScrollPage();

		collapsibleItemDataRules.setEnabled(eslField != null && !(eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation));
		collapsibleConversions.setEnabled(eslField != null && !(eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation));
		collapsibleConvResultRules.setEnabled(eslField != null && !(eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation));
		addConfigButton.setEnabled(eslFieldName != null && (eslField == null ||  eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation));
		clearConfigButton.setEnabled(eslField != null && !(eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation));
		flashCheckBox.setEnabled(eslField != null && eslView!=null && eslView.isPriceView());
		flashIconLabel.setEnabled(eslField != null && eslView!=null && eslView.isPriceView());

		// eslView is read only after the earlier checks pass, which require a non-null field.
		copyFieldConfigButton.setEnabled(eslField != null && !(eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation)
				&& eslView.getNumOfScrollPages() > 1);
	}

	/**
	 * Only a SCROLL_PAGE change that is a state change resets the panel; other notifications,
	 * including those sent by this panel, leave it as is.
	 */
	@Override
    public void dataModified(Scope scope, boolean stateChange) {
		// A scroll page state change clears the panel
		if (scope == Scope.SCROLL_PAGE && stateChange) {
			setFieldData(null, null, null);
		}
    }

	/**
	 * Implemented by the owner of this panel, which adds a newly created field to its
	 * configuration.
	 */
	public interface Listener {
		public void addFieldConfiguration(ESLField eslField);
	}
}
