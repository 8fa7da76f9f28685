/*
 * Writes an AWT Rectangle as a JSON object holding its position and size as four integers.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.awt.Rectangle;
import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class RectangleSerializer extends JsonSerializer<Rectangle> {

	@Override
	public void serialize(Rectangle value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		jgen.writeStartObject();
		// A 50 by 30 box at 10, 20 becomes {"x":10,"y":20,"width":50,"height":30}.
		jgen.writeNumberField("x", value.x);
		jgen.writeNumberField("y", value.y);
		jgen.writeNumberField("width", value.width);
		jgen.writeNumberField("height", value.height);
		jgen.writeEndObject();
	}

	@Override
	public Class<Rectangle> handledType() {
		return Rectangle.class;
	}
}
