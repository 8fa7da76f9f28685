/*
 * Item-property picker with a checkbox that switches a data source between a fixed true value and
 * a dynamic item property. The checkbox starts checked, with the combo disabled, when the data
 * source already holds a hard value that is not empty and not "false" (case ignored). Checking it
 * stores the hard value "true". Unchecking it re-enables the combo, stores the combo's current
 * selection as the property and clears the hard value. Every toggle then reports a scroll-page
 * modification.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class BooleanMultiItemPropPanel extends AbstractItemPropPanel {
	
	private final String CHECKBOX_TOOLTIP_UNCHECKED = "Set dynamic Item Property value";
	private final String CHECKBOX_TOOLTIP_CHECKED = "Set static value";
	private JCheckBox checkbox;

	BooleanMultiItemPropPanel(final DataSourceAccess dsa, List<EslMultiItemProperty> itemProperties) {
		super(new MigLayout("insets 0, hidemode 2", "", ""));
		this.dsa = dsa;
		this.itemProperties = itemProperties;

		setSize(new Dimension(200, 22));

		itemPropComboBox = createItemPropComboBox(dsa, itemProperties);
		add(itemPropComboBox);
		itemPropComboBox.setLocation(0, 0);
		itemPropComboBox.setMinimumSize(new Dimension(166, 18));

		checkbox = new JCheckBox();
		if (dsa == null || dsa.getHardValue() == null || dsa.getHardValue().isEmpty() || dsa.getHardValue().equalsIgnoreCase("false") ) {
			checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
		} else{
			checkbox.setSelected(true);
			itemPropComboBox.setEnabled(false);
			checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
		}
		add(checkbox);
		checkbox.addActionListener((ActionEvent e) -> {

			if (((JCheckBox) e.getSource()).isSelected()) {
				dsa.setHardValue("true");
				checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
				itemPropComboBox.setEnabled(false);
			} else {
				itemPropComboBox.setEnabled(true);
				// The selection is written back explicitly because enabling the combo changes no
				// selection, so the combo's own item listener does not fire.
				EslMultiItemProperty p = (EslMultiItemProperty) itemPropComboBox.getSelectedItem();
				dsa.setMultiProp(p);
				dsa.setHardValue(null);
				checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
			}

			DataModificationListener dataModificationListener = ClientState.getSingleton()
					.getDataModificationListener();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
									   );

	}

	
	@Override
	public void focus() {
		// Focuses whichever control is active; while the static value is set, the combo is
		// disabled and cannot take focus.
		if(checkbox.isSelected()) { 
			checkbox.requestFocusInWindow();		
		} else {
			itemPropComboBox.requestFocusInWindow();					
		}
	}
	
}
