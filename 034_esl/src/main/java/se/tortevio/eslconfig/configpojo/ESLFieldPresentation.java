package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import se.tortevio.serverapi.enums.RuleAggregation;

/**
 * One way a field is shown, with the rules deciding whether it is shown: rules on item data
 * (before conversion) and rules on the conversion result, each list combined by its aggregation,
 * and the conversions turning the value into the shown text.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class ESLFieldPresentation {
    private RuleAggregation ruleAggregationItemData = RuleAggregation.All;
    private RuleAggregation ruleAggregationConvResult = RuleAggregation.All;
    private List<ESLRule> rulesItemData = new ArrayList<>();
    private List<ESLRule> rulesConvResult = new ArrayList<>();
    private List<ESLConversion> conversions = new ArrayList<>();

    protected ESLFieldPresentation() {
    }

    protected ESLFieldPresentation(RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult) {
        this.ruleAggregationItemData = ruleAggregationItemData == null ? RuleAggregation.All : ruleAggregationItemData;
        this.ruleAggregationConvResult = ruleAggregationConvResult == null ? RuleAggregation.All : ruleAggregationConvResult;
    }

    public RuleAggregation getRuleAggregationItemData() { return ruleAggregationItemData; }
    public void setRuleAggregationItemData(RuleAggregation a) { this.ruleAggregationItemData = a; }
    public RuleAggregation getRuleAggregationConvResult() { return ruleAggregationConvResult; }
    public void setRuleAggregationConvResult(RuleAggregation a) { this.ruleAggregationConvResult = a; }

    public void addRuleItemData(ESLRule rule) { rulesItemData.add(rule); }
    public void addRuleItemData(int index, ESLRule rule) { rulesItemData.add(Math.min(index, rulesItemData.size()), rule); }
    public ESLRule getRuleItemData(int index) { return rulesItemData.get(index); }
    public ESLRule removeRuleItemData(int index) { return rulesItemData.remove(index); }
    public List<ESLRule> getAllRulesItemDataImmutable() { return Collections.unmodifiableList(rulesItemData); }

    public void addRuleConvResult(ESLRule rule) { rulesConvResult.add(rule); }
    public void addRuleConvResult(int index, ESLRule rule) { rulesConvResult.add(Math.min(index, rulesConvResult.size()), rule); }
    public ESLRule getRuleConvResult(int index) { return rulesConvResult.get(index); }
    public ESLRule removeRuleConvResult(int index) { return rulesConvResult.remove(index); }
    public List<ESLRule> getAllRulesConvResultImmutable() { return Collections.unmodifiableList(rulesConvResult); }

    /** Adds a rule to the item data rules when it tests an item property, else to the result rules. */
    public void addRuleAutoPlace(ESLRule rule) {
        if (rule.getMultiProp() != null) {
            addRuleItemData(rule);
        } else {
            addRuleConvResult(rule);
        }
    }

    /** Item data rules, then result rules. */
    @org.codehaus.jackson.annotate.JsonIgnore
    public List<ESLRule> getAllRulesImmutable() {
        List<ESLRule> all = new ArrayList<>(rulesItemData);
        all.addAll(rulesConvResult);
        return Collections.unmodifiableList(all);
    }

    public void addConversion(ESLConversion conversion) { conversions.add(conversion); }
    public void addConversion(int index, ESLConversion conversion) { conversions.add(Math.min(index, conversions.size()), conversion); }
    public ESLConversion getConversion(int index) { return conversions.get(index); }
    public ESLConversion removeConversion(int index) { return conversions.remove(index); }
    public List<ESLConversion> getAllConversionsImmutable() { return Collections.unmodifiableList(conversions); }

    /** The API form of the presentation as presentation index of the field. */
    public se.tortevio.serverapi.ec.ECEslFieldPresBase getRemotePresentation(se.tortevio.serverapi.ec.ConfigId fieldId, int index,
            int width, int height) {
        return new se.tortevio.serverapi.ec.ECEslFieldPresBase(fieldId, index);
    }
}
