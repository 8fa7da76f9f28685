/*
 * Reads a JSON object into an AWT Point from its x and y values.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Point;
import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

class PointDeserializer extends AbstractDeserializer<Point> {

    @Override
    public Point deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonNode node = jp.readValueAsTree();
        // findValue searches the whole tree, nested objects included. A missing key gives null
        // here, so the asInt call throws.
        int x = node.findValue("x").asInt();
        int y = node.findValue("y").asInt();
        return new Point(x, y);
    }
}
