/*
 * Writes an AWT Dimension as a JSON object holding its integer width and height.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.awt.Dimension;
import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class DimensionSerializer extends JsonSerializer<Dimension> {

	@Override
	public void serialize(Dimension value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		jgen.writeStartObject();
		// The public fields are read directly, so a 120 by 80 size becomes
		// {"width":120,"height":80}.
		jgen.writeNumberField("width", value.width);
		jgen.writeNumberField("height", value.height);
		jgen.writeEndObject();
	}

	@Override
	public Class<Dimension> handledType() {
		return Dimension.class;
	}
}
