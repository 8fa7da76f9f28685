package se.tortevio.eslconfig.rnc.rules;

import se.tortevio.eslconfig.rnc.RuleImpl;

public class NotEqualTo extends RuleImpl {
    public NotEqualTo() {
        super("does not equal", 1);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        return !new EqualTo().evaluate(value, argument);
    }
}
