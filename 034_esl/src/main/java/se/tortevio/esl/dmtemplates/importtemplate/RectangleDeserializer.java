/*
 * Reads a JSON object into an AWT Rectangle from its x, y, width and height values.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Rectangle;
import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

class RectangleDeserializer extends AbstractDeserializer<Rectangle> {

    @Override
    public Rectangle deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Reading the whole object as a tree lets the four keys come in any order.
        JsonNode node = jp.readValueAsTree();
        int x = node.findValue("x").asInt();
        int y = node.findValue("y").asInt();
        // asInt yields 0 for a non-numeric value, so such a width or height gives an empty
        // rectangle.
        int w = node.findValue("width").asInt();
        int h = node.findValue("height").asInt();
        return new Rectangle(x, y, w, h);
    }
}
