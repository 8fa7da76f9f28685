/*
 * Builds a java.awt.Dimension from a JSON object holding "width" and "height" integers.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Dimension;
import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

class DimensionDeserializer extends AbstractDeserializer<Dimension> {
	
	@Override
	public Dimension deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {

		JsonNode node = jp.readValueAsTree();
						
		// Both keys are required because findValue returns null when a key is missing; asInt turns
		// a non-numeric value into 0.
		int w = node.findValue("width").asInt();
		int h = node.findValue("height").asInt();	
		
		return new Dimension(w, h);
	}


}
