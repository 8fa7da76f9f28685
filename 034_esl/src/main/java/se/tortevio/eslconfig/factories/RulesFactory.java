package se.tortevio.eslconfig.factories;

import java.util.List;

import se.tortevio.eslconfig.rnc.Rule;
import se.tortevio.eslconfig.rnc.RuleImpl;

/** The display rules there are, and a rule by its class name. */
public interface RulesFactory {
    List<RuleImpl> getAllRules();

    Rule getRule(String clazz);
}
