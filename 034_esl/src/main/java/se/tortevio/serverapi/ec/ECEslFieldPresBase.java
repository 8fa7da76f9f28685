package se.tortevio.serverapi.ec;

/** The API form of a field presentation: the field it belongs to and its index there. */
public class ECEslFieldPresBase {
    private final ConfigId fieldId;
    private final int index;

    public ECEslFieldPresBase(ConfigId fieldId, int index) {
        this.fieldId = fieldId;
        this.index = index;
    }

    public ConfigId getFieldId() { return fieldId; }
    public int getIndex() { return index; }
}
