package se.tortevio.eslconfig.configpojo;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * A display rule: the rule class (by Java class name), the item property it tests (null: the
 * field's converted value) and its argument.
 */
public class ESLRule {
    private String clazz;
    private EslMultiItemProperty multiProp;
    private String argument;

    ESLRule() {
    }

    public ESLRule(String clazz, EslMultiItemProperty multiProp, String argument) {
        this.clazz = clazz;
        this.multiProp = multiProp;
        this.argument = argument;
    }

    public String getClazz() { return clazz; }
    public void setClazz(String clazz) { this.clazz = clazz; }
    public EslMultiItemProperty getMultiProp() { return multiProp; }
    public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }
    public String getArgument() { return argument; }
    public void setArgument(String argument) { this.argument = argument; }
}
