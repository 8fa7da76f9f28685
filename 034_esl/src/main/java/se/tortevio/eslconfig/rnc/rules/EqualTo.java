package se.tortevio.eslconfig.rnc.rules;

import se.tortevio.eslconfig.rnc.RCHelper;
import se.tortevio.eslconfig.rnc.RuleImpl;

/** Equal as numbers when both are numbers, else as text. */
public class EqualTo extends RuleImpl {
    public EqualTo() {
        super("equals", 1);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        Double a = RCHelper.toNumber(value), b = RCHelper.toNumber(argument);
        if (a != null && b != null) {
            return a.doubleValue() == b.doubleValue();
        }
        return value != null && value.equals(argument);
    }
}
