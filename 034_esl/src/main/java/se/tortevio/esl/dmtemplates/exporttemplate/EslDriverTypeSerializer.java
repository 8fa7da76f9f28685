/*
 * Writes an EslDriverType as a single JSON string made from its display type and its type.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

import se.tortevio.esl.type.EslDriverType;

class EslDriverTypeSerializer extends JsonSerializer<EslDriverType> {

	@Override
	public void serialize(EslDriverType value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		// The enum constant name, an underscore and the type are joined by concatenation, so
		// constant name N with type T gives the string "N_T".
		jgen.writeString(value.getDisplayType().name()+"_"+value.getType());
	}

	@Override
	public Class<EslDriverType> handledType() {
		return EslDriverType.class;
	}
}
