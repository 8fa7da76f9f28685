/*
 * Base for panels that let the user pick an item property for a data source through a combo box.
 * Subclasses set the dsa and itemProperties fields and call createItemPropComboBox. That method
 * builds a sorted, sectioned combo preselected with the data source's current property. Each
 * selection change writes the chosen property back to the data source and then reports a
 * scroll-page modification to the client state's shared listener.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.LayoutManager;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

abstract class AbstractItemPropPanel extends JPanel implements FocusableDataSourcePanel {
	JComboBox<EslMultiItemProperty> itemPropComboBox;
	DataSourceAccess dsa;
	List<EslMultiItemProperty> itemProperties;

	AbstractItemPropPanel(LayoutManager layout) {
		super(layout);
	}

	JComboBox<EslMultiItemProperty> createItemPropComboBox(
			final DataSourceAccess dsa, Collection<EslMultiItemProperty> itemProperties) {

		Sorter<EslMultiItemProperty> sorter = new ItemPropertySorter(itemProperties);
		final JComboBox<EslMultiItemProperty> combo = PricerSwingUtil.createTypedPopulatedComboBox(
				dsa.getMultiProp(), itemProperties, sorter, 
				new TitledSectionsComboBoxRenderer<>(sorter.getComboBoxRendererSections(),
						obj -> {
							EslMultiItemProperty prop = (EslMultiItemProperty) obj;
							return prop.getItemPropertyId().getReadableName();
						}));
		combo.setToolTipText("Value of the selected item property will display in ESL field");		
		combo.addItemListener(e -> {
			// The write-back is deferred to the event queue so it reads the combo's selection
			// after the item event has finished. The deselect and select events of one change each
			// queue such an update, and the last one stores the final selection.
			SwingUtilities.invokeLater(() -> {
				EslMultiItemProperty p = (EslMultiItemProperty) combo.getSelectedItem();
				dsa.setMultiProp(p);
				DataModificationListener dataModificationListener = ClientState.getSingleton()
						.getDataModificationListener();
				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
			});
		});
		return combo;
	}

}
