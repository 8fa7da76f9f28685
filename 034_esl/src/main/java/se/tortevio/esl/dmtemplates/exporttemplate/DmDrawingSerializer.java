/*
 * Replaces every DmDrawing with a JSON null, so drawing content never reaches the exported
 * template.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

import se.tortevio.esl.image.shapes.DmDrawing;

class DmDrawingSerializer extends JsonSerializer<DmDrawing> {

	@Override
	public void serialize(DmDrawing value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		// No start or end object is written, so the value takes exactly one token in its parent.
		jgen.writeNull();
	}

	@Override
	public Class<DmDrawing> handledType() {
		return DmDrawing.class;
	}
}
