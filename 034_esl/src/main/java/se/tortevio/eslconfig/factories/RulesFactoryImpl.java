package se.tortevio.eslconfig.factories;

import java.util.Arrays;
import java.util.List;

import se.tortevio.eslconfig.rnc.Rule;
import se.tortevio.eslconfig.rnc.RuleImpl;
import se.tortevio.eslconfig.rnc.rules.Contains;
import se.tortevio.eslconfig.rnc.rules.EqualTo;
import se.tortevio.eslconfig.rnc.rules.GreaterThan;
import se.tortevio.eslconfig.rnc.rules.IsEmpty;
import se.tortevio.eslconfig.rnc.rules.IsNotEmpty;
import se.tortevio.eslconfig.rnc.rules.LessThan;
import se.tortevio.eslconfig.rnc.rules.NotEqualTo;

public class RulesFactoryImpl implements RulesFactory {
    private final List<RuleImpl> rules = Arrays.asList(new IsNotEmpty(), new IsEmpty(), new EqualTo(), new NotEqualTo(),
            new GreaterThan(), new LessThan(), new Contains());

    @Override
    public List<RuleImpl> getAllRules() {
        return rules;
    }

    /** The rule of the class name; null for an unknown name. */
    @Override
    public Rule getRule(String clazz) {
        for (RuleImpl r : rules) {
            if (r.getClass().getName().equals(clazz)) {
                return r;
            }
        }
        return null;
    }
}
