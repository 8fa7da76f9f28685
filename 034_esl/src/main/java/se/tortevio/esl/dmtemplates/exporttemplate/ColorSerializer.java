/*
 * Writes an AWT Color as a JSON object with integer fields r, g, b and a, each 0 to 255.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.awt.Color;
import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class ColorSerializer extends JsonSerializer<Color> {

	@Override
	public void serialize(Color value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		jgen.writeStartObject();
		jgen.writeNumberField("r", value.getRed());
		jgen.writeNumberField("g", value.getGreen());
		jgen.writeNumberField("b", value.getBlue());
		// Alpha is kept so transparency survives: opaque red gives {"r":255,"g":0,"b":0,"a":255},
		// and a fully transparent color has a 0.
		jgen.writeNumberField("a", value.getAlpha());
		jgen.writeEndObject();
	}

	@Override
	public Class<Color> handledType() {
		return Color.class;
	}
}
