/*
 * Deserializes a conversion argument from a JSON object that carries literal "argument" text and
 * an "itempropertyId" object. The item property is read through a mapper built from the caller's
 * context.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;

import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class ESLConversionArgumentDeserializer extends AbstractDeserializer<ESLConversionArgument> {

	@Override
	public ESLConversionArgument deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
		
		// Built from the current context's deserializer provider and config, so nested values are
		// read with the same registered deserializers as the outer call.
		ObjectMapper mapper = new ObjectMapper(null, null, ctxt.getDeserializerProvider(), null, ctxt.getConfig());
		JsonNode node = jp.readValueAsTree();
		
		String argument = node.findValue("argument").asText();
		EslMultiItemProperty itempropertyId = mapper.readValue(node.findValue("itempropertyId"),EslMultiItemProperty.class);
		
		// An item property takes precedence, so the result never holds both the text argument and
		// the item property.
		if (itempropertyId != null) {
			argument = null;
		}
				
		
		return new ESLConversionArgument(argument, itempropertyId);
	}

}
