/*
 * Collects every item property name that template parsing requests, returning null each time. It
 * keeps the names in a set, where duplicates collapse, and getItemProperties exposes that set.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import java.util.HashSet;
import java.util.Set;

import se.tortevio.esl.dmtemplates.factory.EslMultiItemPropertyFactory;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class WizardMultiItemPropertyFactory implements EslMultiItemPropertyFactory {

    private Set<String> itemProperties = new HashSet<>();

    @Override
    public EslMultiItemProperty getEslMultiItemProperty(String name) {
        itemProperties.add(name);
        return null;
    }

    public Set<String> getItemProperties() {
        return itemProperties;
    }
}
