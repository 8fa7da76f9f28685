package se.tortevio.eslconfig.rnc.rules;

import se.tortevio.eslconfig.rnc.RuleImpl;

public class IsNotEmpty extends RuleImpl {
    public IsNotEmpty() {
        super("is not empty", 0);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        return value != null && !value.trim().isEmpty();
    }
}
