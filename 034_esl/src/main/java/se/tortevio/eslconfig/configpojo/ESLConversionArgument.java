package se.tortevio.eslconfig.configpojo;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

/** An argument of a conversion: a literal, or an item property whose value is used. */
public class ESLConversionArgument {
    private String argument;
    private EslMultiItemProperty itempropertyId;

    ESLConversionArgument() {
    }

    public ESLConversionArgument(String argument, EslMultiItemProperty itempropertyId) {
        this.argument = argument;
        this.itempropertyId = itempropertyId;
    }

    public String getArgument() { return argument; }
    public EslMultiItemProperty getItempropertyId() { return itempropertyId; }

    /** The literal or the item property; IllegalStateException when neither is set. */
    @org.codehaus.jackson.annotate.JsonIgnore
    public Object getValue() {
        if (itempropertyId != null) {
            return itempropertyId;
        }
        if (argument != null) {
            return argument;
        }
        throw new IllegalStateException("Conversion argument has no value");
    }
}
