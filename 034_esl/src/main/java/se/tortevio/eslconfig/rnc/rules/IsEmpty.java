package se.tortevio.eslconfig.rnc.rules;

import se.tortevio.eslconfig.rnc.RuleImpl;

public class IsEmpty extends RuleImpl {
    public IsEmpty() {
        super("is empty", 0);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        return value == null || value.trim().isEmpty();
    }
}
