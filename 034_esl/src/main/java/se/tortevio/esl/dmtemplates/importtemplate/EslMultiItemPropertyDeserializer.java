/*
 * Resolves a multi-item property from its name in the JSON by passing that text to the factory
 * given at construction.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

import se.tortevio.esl.dmtemplates.factory.EslMultiItemPropertyFactory;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class EslMultiItemPropertyDeserializer extends AbstractDeserializer<EslMultiItemProperty> {

    private EslMultiItemPropertyFactory eslMultiItemPropertyFactory;

    EslMultiItemPropertyDeserializer(EslMultiItemPropertyFactory eslMultiItemPropertyFactory) {
        this.eslMultiItemPropertyFactory = eslMultiItemPropertyFactory;
    }

    @Override
    public EslMultiItemProperty deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The current token's text is used as is, so the result for an unknown name is up to the
        // factory.
        String name = jp.getText();
        return eslMultiItemPropertyFactory.getEslMultiItemProperty(name);
    }
}
