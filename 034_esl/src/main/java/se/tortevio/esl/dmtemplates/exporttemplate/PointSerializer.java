/*
 * Writes an AWT Point as a JSON object with its integer x and y.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.awt.Point;
import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class PointSerializer extends JsonSerializer<Point> {

	@Override
	public void serialize(Point value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		jgen.writeStartObject();
		// A point at 10, 20 becomes {"x":10,"y":20}.
		jgen.writeNumberField("x", value.x);
		jgen.writeNumberField("y", value.y);
		jgen.writeEndObject();
	}

	@Override
	public Class<Point> handledType() {
		return Point.class;
	}
}
