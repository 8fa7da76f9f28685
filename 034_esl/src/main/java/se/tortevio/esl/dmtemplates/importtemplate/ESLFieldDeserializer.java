package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.type.TypeReference;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;

class ESLFieldDeserializer extends AbstractDeserializer<ESLField> {

	@Override
	public ESLField deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		ESLField field = null;
		Integer zOrder = null;
		List<ESLFieldPresentation> fps = null;

		JsonToken jsonToken = jp.getCurrentToken();

		// Walks tokens of the current object until its END_OBJECT; nested objects are consumed by
		// readValueAs or skipChildren, so their END_OBJECT never reaches this loop.
		while (jsonToken != null) {
			// on a FIELD_NAME token, jp.getText() returns the field name
			boolean end = false;
			switch (jsonToken) {
				case FIELD_NAME:
					switch (jp.getText()) {
						// "zOrder" and "fieldPresentations" are kept and applied after the loop
						// to the field created by "type", so the key order does not matter.
						case "zOrder":
							jsonToken = jp.nextToken();
							zOrder = jp.getIntValue();
							break;

						case "fieldPresentations":
							jsonToken = jp.nextToken();
							fps = jp.readValueAs(new TypeReference<List<ESLFieldPresentation>>() {});
							break;

						case "type":
							jsonToken = jp.nextToken();

							// Only graphic fields are accepted; any other type aborts the whole
							// import.
							if ("Gfx".equals(jp.getText())) {
								// A fresh temporary id is assigned on every import, so ids from
								// the source document are not reused.
								field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()),
													FieldPresentationType.Gfx, 0);
							} else {
								// segment templates are not supported
								throw new RuntimeException("Segment templates not supported.");
							}
							break;

						default:
							jsonToken = jp.nextToken();
							jp.skipChildren();
							break;
					}
					break;
					
				case END_OBJECT:
					end = true;
					break;
				default:
					break;
			}
			
			if (end) {
				break;
			}
			
			jsonToken = jp.nextToken();
		}

		if (field != null) {
			if (zOrder != null) {
				field.setServerSideZorder(zOrder);
			}
			if (fps != null) {
				for (ESLFieldPresentation fp : fps) {
					field.addPresentation(fp);
				}
			}
		}

		return field;
	}

}
