package se.tortevio.serverapi.ec;

import se.tortevio.serverapi.enums.RuleAggregation;

/** The API form of an LED presentation. */
public class ECEslFieldPresLedEntry extends ECEslFieldPresBase {
    private final String hardcodedArgument;
    private final EslMultiItemProperty itempropertyId;
    private final RuleAggregation ruleAggregationItemData;
    private final RuleAggregation ruleAggregationConvResult;

    public ECEslFieldPresLedEntry(ConfigId fieldId, int index, String hardcodedArgument, EslMultiItemProperty itempropertyId,
            RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult) {
        super(fieldId, index);
        this.hardcodedArgument = hardcodedArgument;
        this.itempropertyId = itempropertyId;
        this.ruleAggregationItemData = ruleAggregationItemData;
        this.ruleAggregationConvResult = ruleAggregationConvResult;
    }

    public String getHardcodedArgument() { return hardcodedArgument; }
    public EslMultiItemProperty getItempropertyId() { return itempropertyId; }
    public RuleAggregation getRuleAggregationItemData() { return ruleAggregationItemData; }
    public RuleAggregation getRuleAggregationConvResult() { return ruleAggregationConvResult; }
}
