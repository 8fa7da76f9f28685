/*
 * Groups item properties for a sectioned combo box. It skips properties marked invisible and
 * splits the rest by source type into item (ITEM or SIC), link (LINK) and ESL (LABEL) lists. Each
 * list is sorted by display name. Callers get either one concatenated list or three titled
 * sections that share the same lists and display-name map.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class ItemPropertySorter implements Sorter<EslMultiItemProperty> {
    /**
     * Display names for some readable property names. They are used for sorting here and are also
     * passed to each renderer section.
     */
    private Map<String, String> nameMap = new HashMap<String, String>() {{
        put("PLSTATE", "Status");
        put("PLHOMESUBCELLID", "Home subcell");
        put("PLBARCODE", "Barcode");
        put("PLBATTERYSTATUS", "Battery status");
        put("PLLOCATION", "Location");
        put("FACINGS", "Facings");
        put("GEO_LOCATION", "GEO Location");
    }};
    private List<EslMultiItemProperty> itemList = new ArrayList<>();
    private List<EslMultiItemProperty> linkList = new ArrayList<>();
    private List<EslMultiItemProperty> eslList = new ArrayList<>();

    public ItemPropertySorter(final Collection<EslMultiItemProperty> itemProperties) {
        // Seperate item properties into three different lists and then sort them
        for (EslMultiItemProperty prop : itemProperties) {
            // Properties whose visible flag is 0 are left out of every list.
            if (prop.getItemPropertyId().getVisible() == 0) {
                continue;
            }

            // A property whose source type is none of ITEM, SIC, LINK or LABEL lands in no list
            // and is dropped.
            if (isItemProperty(prop)) {
                itemList.add(prop);
            } else if (isLinkProperty(prop)) {
                linkList.add(prop);
            } else if (isEslProperty(prop)) {
                eslList.add(prop);
            }
        }
        sortList(itemList);
        sortList(linkList);
        sortList(eslList);
    }

    @Override
    public List<EslMultiItemProperty> getSortedItemProperties() {
        List<EslMultiItemProperty> result = new ArrayList<>();
        result.addAll(itemList);
        result.addAll(linkList);
        result.addAll(eslList);
        return result;
    }

    @Override
    public List<TitledSectionsComboBoxRenderer.Section> getComboBoxRendererSections() {
        List<TitledSectionsComboBoxRenderer.Section> result = new ArrayList<>();
        result.add(new TitledSectionsComboBoxRenderer.Section("Item properties", itemList, nameMap));
        result.add(new TitledSectionsComboBoxRenderer.Section("Link properties", linkList, nameMap));
        result.add(new TitledSectionsComboBoxRenderer.Section("ESL properties", eslList, nameMap));
        return result;
    }

    /**
     * Sorts in place by display name, using plain case-sensitive String order. For example,
     * "PLBARCODE" sorts as "Barcode" and so comes before "Facings".
     */
    private void sortList(List<EslMultiItemProperty> propList) {
        propList.sort((o1, o2) -> {
            String s1 = mapName(o1.getItemPropertyId().getReadableName());
            String s2 = mapName(o2.getItemPropertyId().getReadableName());
            return s1.compareTo(s2);
        });
    }

    private boolean isItemProperty(EslMultiItemProperty property) {
        switch (property.getItemPropertyId().getSourceType()) {
            case ITEM:
            case SIC:
                return true;
            default:
                return false;
        }
    }

    private boolean isEslProperty(EslMultiItemProperty property) {
        return property.getItemPropertyId().getSourceType() == ItemPropertyId.ItemPropertySourceType.LABEL;
    }

    private boolean isLinkProperty(EslMultiItemProperty property) {
        return property.getItemPropertyId().getSourceType() == ItemPropertyId.ItemPropertySourceType.LINK;
    }

    /**
     * Returns the mapped display name, or the readable name unchanged when it has no entry.
     */
    private String mapName(String readableName) {
        String mappedName = nameMap.get(readableName);
        if (mappedName == null) {
            return readableName;
        }
        return mappedName;
    }
}
