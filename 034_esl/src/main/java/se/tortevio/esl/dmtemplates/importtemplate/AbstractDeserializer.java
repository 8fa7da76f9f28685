package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

abstract class AbstractDeserializer<T> extends JsonDeserializer<T> {


	/** Convenience method to parse boolean values, falling back to a default when the key is missing */
	boolean getBoolean(JsonNode node, String key, Boolean defaultValue) {
		// findValue searches the whole subtree, so a key nested in a child object also matches;
		// only a fully absent key yields the default.
		JsonNode valueNode = node.findValue(key);
		if (valueNode == null) return defaultValue;
		
		return valueNode.asBoolean();
	}
	

	@Override
	public abstract T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException;

}
