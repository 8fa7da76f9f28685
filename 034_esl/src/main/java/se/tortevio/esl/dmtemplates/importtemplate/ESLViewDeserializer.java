/*
 * Builds an ESLView from one JSON object by walking its tokens by hand, collecting the name, the
 * inverted flag and the field list. It then creates the view with a fresh temporary id and the
 * view type given at construction.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.type.TypeReference;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.ViewType;

class ESLViewDeserializer extends AbstractDeserializer<ESLView> {

    /**
     * This is fixed per instance, so every view read by this deserializer gets this type, whatever
     * the JSON holds.
     */
    private final ViewType type;

    ESLViewDeserializer(ViewType type) {
        this.type = type;
    }

    @Override
    public ESLView deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // These defaults are kept when a key is absent: an empty name, not inverted, and no
        // fields.
        String name = "";
        boolean inverted = false;
        List<ESLField> fields = new ArrayList<>();
        // The loop starts from the parser's current token rather than advancing first, so a
        // leading START_OBJECT falls through the switch and the loop moves on.
        JsonToken token = jp.getCurrentToken();
        while (token != null) {
            boolean end = false;
            switch (token) {
                case FIELD_NAME:
                    // Unknown keys are skipped together with their values, including nested
                    // objects and arrays.
                    switch (jp.getText()) {
                        case "name":
                            jp.nextToken();
                            name = jp.getText();
                            break;
                        case "inverted":
                            jp.nextToken();
                            inverted = jp.getBooleanValue();
                            break;
                        case "fields":
                            jp.nextToken();
                            // Reads the whole array through the ESLField deserializer and leaves
                            // the parser on its closing bracket.
                            fields = jp.readValueAs(new TypeReference<List<ESLField>>() {});
                            break;
                        default:
                            jp.nextToken();
                            jp.skipChildren();
                            break;
                    }
                    break;
                // Only the view's own closing brace reaches here, because nested values are
                // consumed by readValueAs or skipChildren.
                case END_OBJECT:
                    end = true;
                    break;
            }

            if (end) break;
            token = jp.nextToken();
        }

        ESLView view = new ESLView(new ConfigId(EslModelConfiguration.getNewTempId()), name, type, inverted);
        for (ESLField field : fields) {
            view.addField(field);
        }

        return view;
    }
}
