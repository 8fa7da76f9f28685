/*
 * Reads a rule from a JSON object with "clazz", "multiProp" and "argument" keys and passes all
 * three to the ESLRule constructor. Unlike the conversion argument deserializer, it keeps both the
 * item property and the text.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;

import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class ESLRuleDeserializer extends AbstractDeserializer<ESLRule> {

	@Override
	public ESLRule deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		
		// Built from the caller's context so "multiProp" is read with the same registered
		// deserializers.
		ObjectMapper mapper = new ObjectMapper(null, null, ctxt.getDeserializerProvider(), null, ctxt.getConfig());
		JsonNode node = jp.readValueAsTree();

		// "clazz" and "argument" are required because findValue returns null for a missing key.
		String clazz = node.findValue("clazz").asText();
		EslMultiItemProperty multiProp = mapper.readValue(node.findValue("multiProp"),EslMultiItemProperty.class);
		String argument = node.findValue("argument").asText();
		ESLRule rule = new ESLRule(clazz, multiProp, argument);
		
		return rule;
	}

}
