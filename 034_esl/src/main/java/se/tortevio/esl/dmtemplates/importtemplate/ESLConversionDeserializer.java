/*
 * Deserializes a conversion from a JSON object. "clazz" names the conversion, and "allArguments"
 * is read as a list whose elements go through the argument deserializer registered in the caller's
 * context. The arguments are then added to the new conversion one by one.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;

class ESLConversionDeserializer extends AbstractDeserializer<ESLConversion> {

	
	@Override
	public ESLConversion deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
		
		// Shares the caller's provider and config so each list element is built by the registered
		// ESLConversionArgument deserializer.
		ObjectMapper mapper = new ObjectMapper(null, null, ctxt.getDeserializerProvider(), null, ctxt.getConfig());
		JsonNode node = jp.readValueAsTree();

		String clazz = node.findValue("clazz").asText();
		
		List<ESLConversionArgument> arguments = mapper.readValue(node.findValue("allArguments"), 
				new TypeReference<List<ESLConversionArgument>>() {}
			);     
						                                   
		ESLConversion conversion = new ESLConversion(clazz);
		
		// Arguments are added in array order, so their positions in the JSON are kept.
		for (ESLConversionArgument argument : arguments) {
			conversion.addArgument(argument);
		}
		
		return conversion;
	}

	
}
