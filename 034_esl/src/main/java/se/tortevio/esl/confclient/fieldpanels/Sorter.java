package se.tortevio.esl.confclient.fieldpanels;

import java.util.List;

import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;

/**
 * Supplies sorted item properties and the combo box renderer sections for them.
 *
 * @param <T> the item property type
 */
public interface Sorter<T> {

    /**
     * Sections are used to group the entries in the combo box renderer.
     */
    public List<TitledSectionsComboBoxRenderer.Section> getComboBoxRendererSections();

    /**
     * Returns the item properties in the order they should be displayed.
     */
    public List<T> getSortedItemProperties();
}
