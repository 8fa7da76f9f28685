package se.tortevio.eslconfig.rnc.rules;

import se.tortevio.eslconfig.rnc.RuleImpl;

public class Contains extends RuleImpl {
    public Contains() {
        super("contains", 1);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        return value != null && argument != null && value.contains(argument);
    }
}
