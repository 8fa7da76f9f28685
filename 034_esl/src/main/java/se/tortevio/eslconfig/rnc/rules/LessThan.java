package se.tortevio.eslconfig.rnc.rules;

import java.util.EnumSet;

import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.RCHelper;
import se.tortevio.eslconfig.rnc.RuleImpl;

/** Numeric comparison; a value or argument that is no number fails. */
public class LessThan extends RuleImpl {
    public LessThan() {
        super("is less than", 1);
    }

    @Override
    public EnumSet<ArgumentType> getArgumentType(int index) {
        return EnumSet.of(ArgumentType.NUMBER);
    }

    @Override
    public boolean evaluate(String value, String argument) {
        Double a = RCHelper.toNumber(value), b = RCHelper.toNumber(argument);
        return a != null && b != null && a < b;
    }
}
