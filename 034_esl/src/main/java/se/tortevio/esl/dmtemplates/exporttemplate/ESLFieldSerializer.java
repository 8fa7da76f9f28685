/*
 * Writes an ESLField as a JSON object whose content depends on its presentation type. Every field
 * gets its type, Gfx fields also get their z-order and presentations, and Segment fields end the
 * export with an exception.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.serverapi.enums.FieldPresentationType;

class ESLFieldSerializer extends JsonSerializer<ESLField> {

	@Override
	public void serialize(ESLField value, JsonGenerator jgen, SerializerProvider provider)
	throws IOException {
		jgen.writeStartObject();
		FieldPresentationType type = value.getType();
		// The type is written before the switch, so a field whose type takes the default branch
		// still appears as a type-only object.
		jgen.writeObjectField("type", type);
		switch (type) {
		case Segment:
			// The unchecked exception passes the declared IOException and ends the whole export in
			// the calling writer.
			throw new RuntimeException("Segment views are not supported.");
		case Gfx:
			exportGfxFields(value, jgen);
			break;
		default:
			break;
		}
		jgen.writeEndObject();
	}

	@Override
	public Class<ESLField> handledType() {
		return ESLField.class;
	}

	private void exportGfxFields(ESLField value, JsonGenerator jgen)
	throws IOException {
		// The presentations go back through the mapper, so any Rectangle, Point or Color values
		// inside them use the sibling serializers registered with this one.
		jgen.writeObjectField("zOrder", value.getServerSideZorder());
		jgen.writeObjectField("fieldPresentations", value.getAllFieldPresentationsImmutable());
	}
}
