/*
 * Reads a JSON object with "r", "g", "b" and "a" keys into a java.awt.Color. All four channels are
 * taken from the parsed tree.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Color;
import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

class ColorDeserializer extends AbstractDeserializer<Color> {
	
	@Override
	public Color deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
				
		JsonNode node = jp.readValueAsTree();
		
		// findValue searches the whole subtree and returns null for a missing key, so all four
		// keys are required.
		int r = node.findValue("r").asInt();
		int g = node.findValue("g").asInt();
		int b = node.findValue("b").asInt();
		int a = node.findValue("a").asInt();
		
		// Color rejects any channel outside 0..255; e.g. r=255, g=0, b=0, a=128 gives
		// half-transparent red.
		return new Color(r,g,b,a);
	}		
	
	
}
